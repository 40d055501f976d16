// Stand-in for the Ali IoT SDK (stubs/): the app's Application.
package com.aliyun.iot.aep.sdk.framework;

import android.app.Application;

public class AApplication extends Application {
}
