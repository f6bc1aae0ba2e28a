package com.inmobi.phoenix.data;

import com.inmobi.phoenix.exception.InitializationException;
import com.inmobi.phoenix.exception.RepositoryException;
import com.inmobi.phoenix.util.Component;

/**
 * Instances are shared across tasks, so no task-specific state belongs here. Support is declared
 * per query class: a new query type must answer true in isQueryTypeSupported and be handled in
 * prepare.
 */
public interface Repository extends Component {
	/**
	 * This method checks whether or not a the Repository Instance has a API
	 * exposed relevant with those query types. Remember, this function should
	 * return as quick as possible, so no remote API calls allowed.
	 * 
	 * @param queryClass
	 *            The query class to be tested.
	 * @return true if the underlying repository has method to operate on this
	 *         kind of query request, false otherwise.
	 * @throws RepositoryException
	 *             Thrown exception, consists of any environment related
	 *             precarious setup, say, network may not be established or have
	 *             the authentication credentials in place.
	 */
	public boolean isQueryTypeSupported(Class<? extends RepositoryQuery> queryClass) throws RepositoryException;

	/**
	 * This method indicates that it is now having managed instances of the
	 * mentioned query class which are to be accessed from the pooled managers.
	 * 
	 * @param queryClass
	 *            The query class to be prepared.
	 * @throws InitializationException
	 *             If there is a requirement to fail when something fishy is
	 *             going on.
	 * @throws RepositoryException
	 *             If repository pooled manager needs to throw a internal error.
	 */
	public void prepare(Class<? extends RepositoryQuery> queryClass) throws InitializationException, RepositoryException;
}
