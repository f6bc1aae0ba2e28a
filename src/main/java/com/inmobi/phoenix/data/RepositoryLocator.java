package com.inmobi.phoenix.data;

/**
 * Repositories it returns are shared by many tasks, so they must stay general purpose. Names are
 * configuration names, not class names.
 */
public interface RepositoryLocator {
	/**
	 * Returns an instance which implements Repository class. For eg, if query 
	 * request supports MongoDb interface, it must be retrieved from the 
	 * repositoryInstanceName mentioned.Repository instances must be general 
	 * purpose, and not task specific as it may be used by multiple tasks.
	 * the requested query. 
	 * 
	 * The repositoryInstanceName should be that one published for configuration, 
	 * and mapped into reality by the factory itself, and not necessarily the 
	 * implemented class itself.
	 * 
	 * @param repo the name of the repository interface implementing class
	 * @return a non-null entity that implements any one of the Query interface
	 */
	public Repository getRepositoryInstance(String repo);
}
