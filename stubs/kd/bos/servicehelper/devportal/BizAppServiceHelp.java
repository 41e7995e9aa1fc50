// Stands in for the host platform's BizAppServiceHelp: the app a form belongs to, from the stand-in data's metadata.
package kd.bos.servicehelper.devportal;

import kd.bos.standin.StandInData;

public class BizAppServiceHelp {

    public static String getAppIdByFormNum(String formNumber) {
        return StandInData.entity(formNumber).getString("app");
    }
}
