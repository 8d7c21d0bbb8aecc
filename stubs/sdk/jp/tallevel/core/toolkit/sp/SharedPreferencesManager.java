// Stand-in for the in-house SDK's preferences store: SharedPreferences "mgre", structured values as JSON.
package jp.tallevel.core.toolkit.sp;

import android.content.Context;
import android.content.SharedPreferences;
import com.squareup.moshi.Types;
import java.lang.reflect.Type;
import java.util.List;
import jp.tallevel.api.repository.ApiServiceFactory;
import jp.tallevel.core.toolkit.str.ResourceUtils;
import jp.tallevel.datamodel.AccountStatus;
import jp.tallevel.webview.datamodel.MGReSso;
import jp.tallevel.webview.datamodel.ec.FutureShopSecret;

public class SharedPreferencesManager {
    public static final SharedPreferencesManager instance = new SharedPreferencesManager();
    private static final String[] ACCOUNT_KEYS = {"authorization", "account", "app_configurations", "login_result",
            "ecbeing_response", "account_status", "sso_settings", "future_shop_secret", "is_logged_in"};
    private static final Type SSO_LIST = Types.newParameterizedType(List.class, MGReSso.class);

    public static SharedPreferencesManager getInstance() {
        return instance;
    }

    private SharedPreferences sp() {
        return ResourceUtils.INSTANCE.getContext().getSharedPreferences("mgre", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return sp().getString(key, null);
    }

    public boolean putString(String key, String value) {
        return sp().edit().putString(key, value).commit();
    }

    public boolean remove(String key) {
        return sp().edit().remove(key).commit();
    }

    private <T> T read(String key, Type type) {
        String json = getString(key);
        try {
            return json == null ? null : ApiServiceFactory.INSTANCE.getMoshi().<T>adapter(type).fromJson(json);
        } catch (Exception e) {
            return null;
        }
    }

    private void write(String key, Type type, Object value) {
        if (value == null) remove(key);
        else putString(key, ApiServiceFactory.INSTANCE.getMoshi().<Object>adapter(type).toJson(value));
    }

    private boolean getFlag(String key) {
        return sp().getBoolean(key, false);
    }

    private void setFlag(String key, boolean value) {
        sp().edit().putBoolean(key, value).commit();
    }

    public void saveVersion() {
        Context c = ResourceUtils.INSTANCE.getContext();
        try {
            putString("version", c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName);
        } catch (Exception ignored) {
        }
    }

    public Long getInformationLastUpdatedAt() {
        return sp().contains("information_last_updated_at") ? sp().getLong("information_last_updated_at", 0) : null;
    }

    public long getNotificationTimeStamp() {
        return sp().getLong("notification_time_stamp", 0);
    }

    public void setNotificationTimeStamp(long value) {
        sp().edit().putLong("notification_time_stamp", value).commit();
    }

    public AccountStatus getAccountStatus() {
        return read("account_status", AccountStatus.class);
    }

    public void setAccountStatus(AccountStatus value) {
        write("account_status", AccountStatus.class, value);
    }

    public boolean isFirstBrandListShow() {
        return getFlag("first_brand_list_show");
    }

    public void setFirstBrandListShow(boolean value) {
        setFlag("first_brand_list_show", value);
    }

    public List<MGReSso> getSsoSettings() {
        return read("sso_settings", SSO_LIST);
    }

    public void setSsoSettings(List<MGReSso> value) {
        write("sso_settings", SSO_LIST, value);
    }

    public FutureShopSecret getFutureShopSecret() {
        return read("future_shop_secret", FutureShopSecret.class);
    }

    public void setFutureShopSecret(FutureShopSecret value) {
        write("future_shop_secret", FutureShopSecret.class, value);
    }

    public boolean isLoggedIn() {
        return getFlag("is_logged_in");
    }

    public void setLoggedIn(boolean value) {
        setFlag("is_logged_in", value);
    }

    public boolean isWalkThroughFinished() {
        return getFlag("walk_through_finished");
    }

    public void setWalkThroughFinished(boolean value) {
        setFlag("walk_through_finished", value);
    }

    public void clearAccount() {
        SharedPreferences.Editor editor = sp().edit();
        for (String key : ACCOUNT_KEYS) editor.remove(key);
        editor.commit();
    }
}
