/*
 * Reuses the category data request, changing only the request type it reports, to news.
 */
package co.uk.zenmevio.io.net;

public class NewsDataRequestTask extends CategoryDataRequestTask {
	
	@Override
	protected RequestType getRequestType() {
		return RequestType.news;
	}

	public NewsDataRequestTask(String serviceUrl, ServiceListener listener) {
		super(serviceUrl, listener);		
	}
}
