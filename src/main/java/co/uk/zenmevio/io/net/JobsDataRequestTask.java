/*
 * Category data request whose only change from its parent is asking the service for the jobs
 * request type.
 */
package co.uk.zenmevio.io.net;

public class JobsDataRequestTask extends CategoryDataRequestTask {

	public JobsDataRequestTask(String serviceUrl, ServiceListener listener) {
		super(serviceUrl, listener);
	}

    @Override
    protected ServiceRequestTask.RequestType getRequestType() {
        return ServiceRequestTask.RequestType.jobs;
    }
}
