/*
 * Maps Retrofit's two callback outcomes onto three abstract cases: transport failure, a non-2xx
 * response carrying an error, and a successful body.
 */
package cn.aldevia.restful;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class XLinkCallback<T> implements Callback<T> {

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onHttpError(t);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (!response.isSuccessful()) {
            XLinkRestfulError.ErrorWrapper.Error error = XLinkRestfulError.parseError(response);

            // A body that is not error JSON falls back to the HTTP status. For example, a 502 with
            // an HTML page yields Error(response.message(), 502).
            if (error == null) {
                error = new XLinkRestfulError.ErrorWrapper.Error(response.message(), response.code());
            }
            onApiError(error);
        } else {
            T bodyData =  response.body();
            onSuccess(bodyData);
        }
    }

    public abstract void onSuccess(T bodyData);

    public abstract void onHttpError(Throwable t);

    public abstract void onApiError(XLinkRestfulError.ErrorWrapper.Error error);
}
