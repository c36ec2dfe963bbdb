package app.net;

import com.ixlanix.writer.R;
import com.ixlanix.writer.network.entity.ActivationCodeEntity;
import com.ixlanix.writer.network.entity.ActivationCodeResponseEntity;
import com.ixlanix.writer.network.entity.ActivationListener;

import java.io.IOException;

import r6.b0_2;
import r6.c0_2;
import r6.f_2;
import r6.s_2;

import app.data.ThemeUtils;
import app.log.Logger;
import app.prefs.Preferences;
import app.util.AppInfo;

public class Activation
{
    
    public static void activate(String code, ActivationListener listener)
    {
        final ApiClient client = new ApiClient();

        b0_2 requestBody = new s_2.a_2()
                .a("product_id", Integer.toString(12))
                .a("device_id", AppInfo.getDeviceId())
                .a("code", code)
                .b();

        client.post("https://203.0.113.10:8443/cocoa/activation?action=activate", requestBody, new f_2()
        {
            @Override
            public void onFailure(r6.e_2 call, IOException e)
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
            public void onResponse(r6.e_2 call, c0_2 response) throws IOException
            {
                Logger.debug("Validator", "response code is " + response.k());
                if (response.v())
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

    public static void clearActivation()
    {
        Preferences.putBoolean("key_premium", false);
        Preferences.putString("key_activation_code", "");
        Preferences.putString("key_activated_devices", "");
        Preferences.putInt("key_limited_device", 0);
        Preferences.putLong("key_creation_date", 0L);
        Preferences.putLong("key_validation_date", 0L);
    }

    
    public static void deactivate(String code, ActivationListener listener)
    {
        final ApiClient client = new ApiClient();

        b0_2 requestBody = new s_2.a_2()
                .a("product_id", Integer.toString(12))
                .a("device_id", AppInfo.getDeviceId())
                .a("code", code)
                .b();

        client.post("https://203.0.113.10:8443/cocoa/activation?action=deactivate", requestBody, new f_2()
        {
            @Override
            public void onFailure(r6.e_2 call, IOException e)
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
            public void onResponse(r6.e_2 call, c0_2 response) throws IOException
            {
                Logger.debug("Validator", "response code is " + response.k());
                if (response.v())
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
