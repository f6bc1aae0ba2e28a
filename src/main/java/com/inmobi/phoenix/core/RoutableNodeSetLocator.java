package com.inmobi.phoenix.core;

/**
 * Resolves a published configuration name to a RoutableNodeSet. The name need not match the
 * implementing class.
 */
public interface RoutableNodeSetLocator {
	/**
	 * Returns an unmanaged instance of RoutableNodeSet, bearing the given name.
	 * The name should be the one that is published for configuration, and 
	 * mapped into reality by the factory itself, and not necessarily the 
	 * implemented class itself.
	 * @param controlTransferName
	 * @return the RoutableNodeSet instance for a given name
	 */
	public RoutableNodeSet getRoutableNodeSetInstance(String controlTransferName);
}
