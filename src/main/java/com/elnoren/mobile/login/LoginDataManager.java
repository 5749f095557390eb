/*
 * Keeps the logged-in user and unit in the private preferences file login_data, each as a
 * Java-serialised object stored as Base64 text. It also serves the unit list, the locked unit and
 * the account configs, read once from the asset login_data.json. getInstance hands out one shared
 * instance tied to the application context. Its constructor reads and parses the asset and fails
 * with IllegalStateException if the asset is missing or not JSON. save and load are the two halves
 * of the storage format, and the typed getters cast whatever load returns.
 */
package com.elnoren.mobile.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The saved user and unit, and the units and account configs of the app's data file.
 */
public class LoginDataManager {
    /**
     * getInstance rebuilds this whenever a different application context appears.
     */
    private static LoginDataManager instance;
    private final Context context;
    private final SharedPreferences prefs;
    private final JSONObject data;

    private LoginDataManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("login_data", Context.MODE_PRIVATE);
        // Reads the whole asset as one token: the \A delimiter matches only at the start of input,
        // so next() returns everything.
        try (Scanner scanner = new Scanner(context.getAssets().open("login_data.json"), "UTF-8").useDelimiter("\\A")) {
            data = new JSONObject(scanner.next());
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized LoginDataManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Compares by identity against the application context, so ordinary calls from any
        // activity reuse the same instance.
        if (instance == null || instance.context != app) {
            instance = new LoginDataManager(app);
        }
        return instance;
    }

    /** Never null: an empty unit when none is saved. */
    public UnitInfo getCurrentUnit() {
        UnitInfo unit = (UnitInfo) load("unit");
        return unit != null ? unit : new UnitInfo();
    }

    /** Never null: an empty user when none is saved. */
    public UserInfo getUserInfo() {
        UserInfo user = (UserInfo) load("user");
        return user != null ? user : new UserInfo();
    }

    public void saveUnitInfo(UnitInfo unit) {
        save("unit", unit);
    }

    public void saveUserInfo(UserInfo user) {
        save("user", user);
    }

    public boolean isUnitAccountLogin() {
        // A unit counts as logged in only if its id is non-empty. The fallback unit has a null id,
        // so this is false when nothing is saved.
        return !TextUtils.isEmpty(getCurrentUnit().getId());
    }

    /** True for the unit that the data file locks the app to. */
    public boolean isUnitLocked(UnitInfo unit) {
        // Compares the data file's lockedUnit string with the unit id. A missing key gives an
        // empty string, which matches only a unit whose id is exactly "".
        return unit != null && data.optString("lockedUnit").equals(unit.getId());
    }

    public AccountConfig getAccountConfig(int type) {
        // Configs are keyed by the type written as a decimal string, e.g. type 2 looks up
        // accountConfigs["2"]; a type with no entry gives null.
        JSONObject config = data.optJSONObject("accountConfigs").optJSONObject(String.valueOf(type));
        return config == null ? null : new AccountConfig(config);
    }

    public List<UnitInfo> getUnits() {
        JSONArray array = data.optJSONArray("units");
        List<UnitInfo> units = new ArrayList<>();
        // Builds a fresh UnitInfo for each array entry, so callers can change the returned units
        // without touching the parsed data.
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            UnitInfo unit = new UnitInfo();
            unit.setId(json.optString("id"));
            unit.setName(json.optString("name"));
            unit.setDxfid(json.optString("dxfid"));
            units.add(unit);
        }
        return units;
    }

    private void save(String key, Serializable value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // NO_WRAP keeps the Base64 text on one line, and apply writes the preference
        // asynchronously.
        prefs.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
    }

    private Object load(String key) {
        String saved = prefs.getString(key, null);
        if (saved == null) {
            return null;
        }
        // Flag 0 is Base64.DEFAULT, which also decodes the unwrapped text that save writes.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, 0)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // An unreadable stream or an unknown class counts as nothing saved, so the getters
            // fall back to empty objects.
            return null;
        }
    }
}
