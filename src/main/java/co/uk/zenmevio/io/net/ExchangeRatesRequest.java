/*
 * Fetches exchange rates with only the basic parameters built from the first argument. On success
 * it parses the returned data into Rate objects and publishes them on the SystemBus as one
 * RatesUpdateEvent.
 */
package co.uk.zenmevio.io.net;

import co.uk.zenmevio.bus.RatesUpdateEvent;
import co.uk.zenmevio.bus.SystemBus;
import co.uk.zenmevio.model.Rate;

import com.google.gson.JsonElement;

import java.util.List;

public class ExchangeRatesRequest extends ServiceRequestTask {

    @Override
    protected RequestType getRequestType() {
        return RequestType.exchangerates;
    }

    @Override
    protected ResponseContainer doInBackground(Integer... args) {
        return performRequest(createBasicParams(args[0]), getClient());
    }

    @Override
    protected void onSuccessfulPostExecute(JsonElement data) {
        final List<Rate> rates = ResponseParser.parseRates(data);
        // All rates go out in a single event rather than one event per rate.
        SystemBus.getInstance().fireEvent(new RatesUpdateEvent(rates));
    }

    protected ExchangeRatesRequest(String baseUrl, ServiceListener listener) {
        super(baseUrl, listener);
    }
}
