package com.inmobi.phoenix.core;

/**
 * Resolves a published configuration name to a ControlTransfer. The name need not match the
 * implementing class.
 */
public interface ControlTransferLocator {
	/**
	 * Returns an unmanaged instance of ControlTransfer, bearing the given name.
	 * The name should be the one that is published for configuration, and 
	 * mapped into reality by the factory itself, and not necessarily the 
	 * implemented class itself.
	 * @param controlTransferName
	 * @return the ControlTransfer instance for a given name
	 */
	public ControlTransfer getControlTransferInstance(String controlTransferName);
}
