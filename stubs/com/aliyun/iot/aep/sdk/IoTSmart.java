// Stand-in for the Ali IoT SDK (stubs/): its set-up and the region that the app's cloud calls go to.
package com.aliyun.iot.aep.sdk;

import android.app.Application;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IoTSmart {
    private static Country sCountry;

    public static class Country {
        public String areaName;
        public String code;
        public String domainAbbreviation;
        public String isoCode;
        public String pinyin;

        Country(String areaName, String code, String domainAbbreviation, String isoCode, String pinyin) {
            this.areaName = areaName;
            this.code = code;
            this.domainAbbreviation = domainAbbreviation;
            this.isoCode = isoCode;
            this.pinyin = pinyin;
        }

        public Country() {
        }
    }

    public interface ICountrySetCallBack {
        void onCountrySet(boolean success);
    }

    public interface ICountryListGetCallBack {
        void onSucess(List<Country> list);

        void onFail(String api, int code, String message);
    }

    /** The regions that the cloud offers; a test may change them. */
    public static final List<Country> COUNTRIES = new ArrayList<>(Arrays.asList(
            new Country("中国大陆", "86", "CN", "CHN", "ZhongGuoDaLu"),
            new Country("新加坡", "65", "SG", "SGP", "XinJiaPo"),
            new Country("美国", "1", "US", "USA", "MeiGuo"),
            new Country("德国", "49", "DE", "DEU", "DeGuo")));

    /**
     * Does nothing in this stub, unlike the SDK's init, which sets the SDK up for the given
     * application.
     */
    public static void init(Application application) {
        // The in-memory stand-in has nothing to set up.
    }

    /**
     * Calls back at once from the fixed COUNTRIES list, where the SDK fetches the list from the
     * cloud.
     */
    public static void getCountryList(ICountryListGetCallBack callBack) {
        if (!IoTCloud.isReachable()) {
            callBack.onFail("getCountryList", -1, "network unreachable");
            return;
        }
        callBack.onSucess(COUNTRIES);
    }

    public static void setCountry(Country country, ICountrySetCallBack callBack) {
        for (Country known : COUNTRIES) {
            if (known.isoCode.equals(country.isoCode)) {
                sCountry = known;
                callBack.onCountrySet(true);
                return;
            }
        }
        callBack.onCountrySet(false);
    }

    public static String getShortRegionId() {
        return sCountry == null ? null : sCountry.domainAbbreviation;
    }
}
