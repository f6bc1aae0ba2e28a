/*
 * Accumulates metric totals from many threads into one MetricCounts and one
 * MetricLevelInputOutputEntities, and prints them as JSON-like text. init creates both containers
 * and must run before populateMetricRepo or toString; destroy drops them. populateMetricRepo and
 * toString are synchronized on this instance, so a merge never interleaves with a dump. Query
 * support is empty: isQueryTypeSupported answers false for every type and prepare does nothing.
 */
package com.inmobi.phoenix.repository.metricmanager;

import com.inmobi.phoenix.data.Repository;
import com.inmobi.phoenix.data.RepositoryManager;
import com.inmobi.phoenix.data.RepositoryQuery;
import com.inmobi.phoenix.entity.metricmanager.InputOutputEntity;
import com.inmobi.phoenix.exception.InitializationException;
import com.inmobi.phoenix.exception.RepositoryException;
import com.inmobi.phoenix.util.metricmanager.MetricManagerUtility;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;

public class MetricRepository implements Repository, RepositoryManager {

	/**
	 * Repository for metric counts.
	 */
	private MetricCounts repoMetricCounts;

	/**
	 * Slot i corresponds to MetricLevelForEntityInputOutput ordinal i; each slot stays null until
	 * some merge supplies an entity for it.
	 */
	private MetricLevelInputOutputEntities repoMetricLevelInputOutputEntities;
	/**
	 * Name of this instance of repository
	 */
	private String instanceName;

	private Logger logger;

	public String getInstanceName() {
		return instanceName;
	}

	public boolean isQueryTypeSupported(
			Class<? extends RepositoryQuery> queryType)
			throws RepositoryException {
		return false;
	}

	public void prepare(Class<? extends RepositoryQuery> queryType)
			throws InitializationException, RepositoryException {
	}

	/**
	 * After destroy, populateMetricRepo and toString reach null containers until init is called
	 * again.
	 */
	public void destroy() {
		repoMetricCounts = null;
		repoMetricLevelInputOutputEntities = null;
	}

	public Repository getRepository() {
		return this;
	}

	public void init(Logger sysLogger, Configuration conf, String instanceName)
			throws InitializationException {

		repoMetricCounts = new MetricCounts();
		repoMetricLevelInputOutputEntities = new MetricLevelInputOutputEntities();
		this.instanceName = instanceName;
		logger = sysLogger;

	}

	/**
	 * Adds every count and merges the entity slots. A slot whose stored type code differs from the
	 * incoming one is left unchanged and makes the result false, while the other slots still
	 * merge. An empty slot takes the caller's InputOutputEntity object itself, so later merges add
	 * into that shared object.
	 */
	public synchronized boolean populateMetricRepo(MetricCounts metricCounts,MetricLevelInputOutputEntities metricLevelInputOutputEntities) {

		logger.debug("Inside populateMetricCountRepo method of MetricRepository");
		repoMetricCounts.add(metricCounts);
		boolean status=repoMetricLevelInputOutputEntities.add(metricLevelInputOutputEntities);
		return status;

	}

	synchronized public String toString() {

		StringBuilder responseString = new StringBuilder();
		String newLine = "\n";
		String Double_Quote = "\"";

		String Open_Flower_Brace = "{";
		String Close_Flower_Brace = "}";
		String Colon = ":";
		String Comma = ",";

		responseString.append(newLine);
		responseString.append(Open_Flower_Brace);
		responseString.append(newLine);

		// Writes one entry per MetricReason in declaration order, each followed by a comma, e.g.
		// "HandsetDetector_UARND":{"stats":{"count":7}},
		for (MetricManagerUtility.MetricReason metricReason : MetricManagerUtility.MetricReason.values()) {
			responseString.append(newLine);
			responseString.append(Double_Quote);
			responseString.append(metricReason);
			responseString.append(Double_Quote);
			responseString.append(Colon);
			responseString.append(Open_Flower_Brace);
			responseString.append("\"stats\"");
			responseString.append(Colon);
			responseString.append(Open_Flower_Brace);
			responseString.append(Double_Quote);
			responseString.append("count");
			responseString.append(Double_Quote);
			responseString.append(Colon);
			responseString.append(repoMetricCounts.getValues()[metricReason
					.ordinal()]);
			responseString.append(Close_Flower_Brace);
			responseString.append(Close_Flower_Brace);
			responseString.append(Comma);
		}
		
		for (MetricManagerUtility.MetricLevelForEntityInputOutput metricLevelForEntityInputOutput : MetricManagerUtility.MetricLevelForEntityInputOutput
				.values()) {
			InputOutputEntity inputOutputEntity = null;
			String statsString="";
			inputOutputEntity =  repoMetricLevelInputOutputEntities.getValues()[metricLevelForEntityInputOutput
			 										.ordinal()];
			// A slot with no entity prints empty stats, as "Name":{"stats":{}}.
			if(null!=inputOutputEntity){
				statsString = inputOutputEntity.toString();
			}
			responseString.append(newLine);
			responseString.append(Double_Quote);
			responseString.append(metricLevelForEntityInputOutput);
			responseString.append(Double_Quote);
			responseString.append(Colon);
			responseString.append(Open_Flower_Brace);
			responseString.append("\"stats\"");
			responseString.append(Colon);
			responseString.append(Open_Flower_Brace);
			responseString.append(statsString);
			responseString.append(Close_Flower_Brace);
			responseString.append(Close_Flower_Brace);
			responseString.append(Comma);
		}

		// Drops the comma after the last entry, so the closing brace follows a complete value.
		if(responseString.length()>0){
			responseString = responseString.deleteCharAt(responseString.length()-1);
		}
		responseString.append(newLine);
		
		responseString.append(Close_Flower_Brace);

		return responseString.toString();
	}

}
