package com.daltetec.lib.loaders;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.util.AppSettingsHelper;
import com.octo.android.robospice.Jackson2SpringAndroidSpiceService;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The config download against the local server, and what it leaves of AppConfig's defaults. */
@RunWith(RobolectricTestRunner.class)
public class ConfigFileLoaderTest {

    @Test
    public void theDownloadedConfigReplacesOnlyTheValuesItHolds() throws Exception {
        LocalServer.start(8089);
        Context context = RuntimeEnvironment.getApplication();
        AppConfig.reset();
        AppConfig.getInstance().init(context);
        ConfigFileLoader loader = new ConfigFileLoader(context);
        // the template TNSpiceService inherits and hands its requests
        loader.setRestTemplate(new Jackson2SpringAndroidSpiceService().createRestTemplate());

        loader.loadDataFromNetwork();

        // the server's file names this version as the latest one and holds no plain URLs
        assertEquals(Integer.valueOf(AppSettingsHelper.getVersionCode(context)),
                AppConfig.getInstance().getInteger("upgrade_version_code"));
        assertEquals("http://127.0.0.1:8089/api/v1.3/", AppConfig.getInstance().getApiV13Url());
    }
}
