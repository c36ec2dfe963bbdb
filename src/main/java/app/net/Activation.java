/*
 * Sends activation and deactivation requests for a licence code to a server, and keeps the
 * resulting licence state in preferences. activate and deactivate each build a one-use ApiClient
 * and post a form with the product id, device id and code. They report the outcome through an
 * ActivationListener from the HTTP client's callback. Each path that ends in one of their
 * callbacks shuts that client down. Neither request method writes preferences: saveActivation
 * records a returned entity, and clearActivation resets the same six keys to empty or zero values.
 */
package app.net;

import com.ixlanix.writer.R;
import com.ixlanix.writer.network.entity.ActivationCodeEntity;
import com.ixlanix.writer.network.entity.ActivationCodeResponseEntity;
import com.ixlanix.writer.network.entity.ActivationListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import app.data.ThemeUtils;
import app.log.Logger;
import app.prefs.Preferences;
import app.util.AppInfo;

public class Activation
{
    /**
     * The licence server's activation address, used while the preference key_activation_server
     * holds none.
     */
    public static final String DEFAULT_SERVER_URL = "https://203.0.113.10:8443/cocoa/activation";

    /**
     * The activation address: the preference key_activation_server when set, else the default.
     */
    public static String getServerUrl()
    {
        // The preference is read on each call, so a changed server address applies to the next
        // request.
        return Preferences.getString("key_activation_server", DEFAULT_SERVER_URL);
    }
    
    /**
     * Returns as soon as the request is queued, and the listener is called later from the HTTP
     * callback. onResponse runs only for an HTTP success whose parsed status is 0. Otherwise
     * onFailure gets the I/O error message, the server's description or the localized failed text.
     */
    public static void activate(String code, ActivationListener listener)
    {
        // A fresh client for each call: shutdown2 at the end of the callback stops its dispatcher
        // and empties its pool, so it must not be shared with other requests.
        final ApiClient client = new ApiClient();

        // deactivate sends the same three form fields, and only the action query parameter
        // differs.
        RequestBody requestBody = new FormBody.Builder()
                .add("product_id", Integer.toString(12))
                .add("device_id", AppInfo.getDeviceId())
                .add("code", code)
                .build();

        // The action is chosen by a query parameter on one server address, so this posts to
        // getServerUrl() + "?action=activate".
        client.post(getServerUrl() + "?action=activate", requestBody, new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                // The listener call is wrapped so that an exception it throws is only logged and
                // cannot skip the client shutdown in finally.
                try
                {
                    listener.onFailure(e.getMessage());
                } catch (Exception ex)
                {
                    Logger.error(ex);
                }
                finally
                {
                    client.shutdown2();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                Logger.debug("Validator", "response code is " + response.code());
                // A non-2xx status, such as 403 or 500, skips parsing and reports the generic
                // localized failed message.
                if (response.isSuccessful())
                {
                    ActivationCodeResponseEntity result = ActivationCodeResponseEntity.parse(response);
                    Logger.debug("Validator", "response entity is " + result);
                    // Status 0 is the only value treated as success; any other status reports the
                    // server's description text.
                    if (result.getStatus() == 0)
                    {
                        ActivationCodeEntity entity = result.getEntity();
                        try
                        {
                            listener.onResponse(entity);
                        } catch (Exception ex)
                        {
                            Logger.error(ex);
                        }
                    }
                    else
                    {
                        try
                        {
                            listener.onFailure(result.getDescription());
                        } catch (Exception ex)
                        {
                            Logger.error(ex);
                        }
                    }
                }
                else
                {
                    try
                    {
                        listener.onFailure(ThemeUtils.getString2(R.string.failed));
                    } catch (Exception ex)
                    {
                        Logger.error(ex);
                    }
                }

                // Closing the response and shutting the client down both run after the listener
                // has returned, whichever branch was taken.
                try
                {
                    response.close();
                } catch (Exception ex)
                {
                    Logger.error(ex);
                }
                finally
                {
                    client.shutdown2();
                }
            }
        });
    }

    /**
     * Undoes saveActivation by writing false, empty strings and zeros to the same six keys, rather
     * than removing them.
     */
    public static void clearActivation()
    {
        Preferences.putBoolean("key_premium", false);
        Preferences.putString("key_activation_code", "");
        Preferences.putString("key_activated_devices", "");
        Preferences.putInt("key_limited_device", 0);
        Preferences.putLong("key_creation_date", 0L);
        Preferences.putLong("key_validation_date", 0L);
    }

    
    /**
     * Same request and callback handling as activate, but with action=deactivate. A status 0 reply
     * still hands the returned entity to onResponse, and no preferences change here.
     */
    public static void deactivate(String code, ActivationListener listener)
    {
        final ApiClient client = new ApiClient();

        RequestBody requestBody = new FormBody.Builder()
                .add("product_id", Integer.toString(12))
                .add("device_id", AppInfo.getDeviceId())
                .add("code", code)
                .build();

        client.post(getServerUrl() + "?action=deactivate", requestBody, new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                try
                {
                    listener.onFailure(e.getMessage());
                } catch (Exception ex)
                {
                    Logger.error(ex);
                }
                finally
                {
                    client.shutdown2();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                Logger.debug("Validator", "response code is " + response.code());
                if (response.isSuccessful())
                {
                    ActivationCodeResponseEntity result = ActivationCodeResponseEntity.parse(response);
                    Logger.debug("Validator", "response entity is " + result);
                    if (result.getStatus() == 0)
                    {
                        ActivationCodeEntity entity = result.getEntity();
                        try
                        {
                            listener.onResponse(entity);
                        } catch (Exception ex)
                        {
                            Logger.error(ex);
                        }
                    }
                    else
                    {
                        try
                        {
                            listener.onFailure(result.getDescription());
                        } catch (Exception ex)
                        {
                            Logger.error(ex);
                        }
                    }
                }
                else
                {
                    try
                    {
                        listener.onFailure(ThemeUtils.getString2(R.string.failed));
                    } catch (Exception ex)
                    {
                        Logger.error(ex);
                    }
                }

                try
                {
                    response.close();
                } catch (Exception ex)
                {
                    Logger.error(ex);
                }
                finally
                {
                    client.shutdown2();
                }
            }
        });
    }

    
    /**
     * key_validation_date is the local clock at save time, while key_creation_date and the other
     * values come from the server's entity.
     */
    public static void saveActivation(ActivationCodeEntity entity)
    {
        Preferences.putBoolean("key_premium", true);
        Preferences.putString("key_activation_code", entity.getCode());
        Preferences.putString("key_activated_devices", entity.getDevices());
        Preferences.putInt("key_limited_device", entity.getLimitedDevice());
        Preferences.putLong("key_creation_date", entity.getCreationDate());
        Preferences.putLong("key_validation_date", System.currentTimeMillis());
    }
}
