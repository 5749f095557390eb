/*
 * Static accessors over the private preferences file login, which holds the remembered user name,
 * password, unit and validation state. Each getter returns a default, 0 or the empty string, for
 * keys never written. saveLogin writes all user and unit fields in one apply.
 */
package com.elnoren.mobile.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;

public class LoginPrefs {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    public static int getDefaultLoginMode(Context context) {
        return prefs(context).getInt("defaultLoginMode", 0);
    }

    public static String getUserName(Context context) {
        return prefs(context).getString("userName", "");
    }

    public static String getPassword(Context context) {
        return prefs(context).getString("password", "");
    }

    public static String getUnitName(Context context) {
        return prefs(context).getString("unitName", "");
    }

    public static int getUnitId(Context context) {
        return prefs(context).getInt("unitId", 0);
    }

    public static String getDxfid(Context context) {
        return prefs(context).getString("dxfid", "");
    }

    public static void setValidated(Context context, boolean validated) {
        prefs(context).edit().putBoolean("validated", validated).apply();
    }

    public static void setValidateType(Context context, int type) {
        prefs(context).edit().putInt("validateType", type).apply();
    }

    public static void saveLogin(Context context, UserInfo user, UnitInfo unit) {
        // A unit counts only when it has a non-empty id.
        boolean hasUnit = unit != null && !TextUtils.isEmpty(unit.getId());
        // The unit id must be a decimal integer because it is stored through Integer.parseInt,
        // e.g. "42" becomes 42, and no unit gives 0. dxfid is stored whenever a unit is given,
        // even one without an id; with no unit it is the empty string.
        prefs(context).edit().putString("userName", user.getName()).putString("password", user.getPassword())
                .putInt("unitId", hasUnit ? Integer.parseInt(unit.getId()) : 0)
                .putString("unitName", hasUnit ? unit.getName() : "")
                .putString("dxfid", unit == null ? "" : unit.getDxfid()).apply();
    }
}
