/*
 * Holds app-wide state: onCreate publishes the one instance for static access and restores saved
 * push tags. The Volley queue, and the image loader built on it, are made on first use and then
 * shared. Session data sits in one private preferences file: the user, student and kindergarten
 * beans as Gson JSON under fixed keys, and the login flag, name, password and kindergarten name as
 * plain values.
 */
package com.garlario.parent;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.garlario.parent.bean.KGBean;
import com.garlario.parent.bean.StudentBean;
import com.garlario.parent.bean.UserBean;
import com.garlario.parent.utils.PushInfoManager;
import com.google.gson.Gson;
import com.ixtalin.BitmapLruCache;

/**
 * The application: keeps the request queue, the image loader and the logged-in session. The
 * user, the chosen student and the credentials are kept in preferences, so they survive a
 * restart.
 */
public class AppContext extends Application {

	private static final String PREFS = "app_session";
	/**
	 * Set in onCreate, so getInstance returns null for code that runs before the application is
	 * created; BeanRequest reads its headers through it.
	 */
	private static AppContext instance;

	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;
	private Context mCurContext;
	private final Gson gson = new Gson();

	public static AppContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Restores push tags saved earlier into PushInfoManager's static field; it is null when
		// none were saved.
		PushInfoManager.Tags = prefs().getString(PushInfoManager.TAGS_KEY, null);
	}

	public SharedPreferences prefs() {
		return getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Returns null when the key was never written or was cleared; otherwise Gson rebuilds the bean
	 * from the stored JSON.
	 */
	private <T> T read(String key, Class<T> type) {
		String json = prefs().getString(key, null);
		return json == null ? null : gson.fromJson(json, type);
	}

	private void write(String key, Object value) {
		// A null value is stored as null, which SharedPreferences treats as removing the key, so a
		// later read returns null; apply() writes in the background while the new value is visible
		// at once.
		prefs().edit().putString(key, value == null ? null : gson.toJson(value)).apply();
	}

	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(this);
		}
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		getRequestQueue().add(request);
	}

	/**
	 * Image loader over the request queue, whose responses Volley keeps in its disk cache; decoded
	 * bitmaps are kept in memory.
	 */
	public ImageLoader getDiskCacheImageLoader() {
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader(getRequestQueue(), new BitmapLruCache());
		}
		return mImageLoader;
	}

	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	public String getVersionCode() {
		try {
			return String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			// On lookup failure the version reads as "0", which is then what the x-client-version
			// header carries.
			return "0";
		}
	}

	public void setCurContext(Context context) {
		mCurContext = context;
	}

	public UserBean getLoggedUser() {
		return read("user", UserBean.class);
	}

	public UserBean getLoggedUser(Context context) {
		return getLoggedUser();
	}

	public void saveLoginInfo(UserBean user) {
		write("user", user);
	}

	public void setLogin(boolean login) {
		prefs().edit().putBoolean("login", login).apply();
	}

	public StudentBean getLoggedStudent() {
		return read("student", StudentBean.class);
	}

	public void saveStudentInfo(StudentBean student) {
		write("student", student);
	}

	public KGBean getLoggedKG() {
		return read("kg", KGBean.class);
	}

	public void saveKGInfo(KGBean kg) {
		write("kg", kg);
	}

	public String getLoginName() {
		// Empty string, not null, when no name was saved.
		return prefs().getString("login_name", "");
	}

	public void setLoginName(String name) {
		prefs().edit().putString("login_name", name).apply();
	}

	public String getLoginPwd() {
		return prefs().getString("login_pwd", "");
	}

	public void setLoginPwd(String pwd) {
		prefs().edit().putString("login_pwd", pwd).apply();
	}

	public void setKindergarten(String kindergarten) {
		prefs().edit().putString("kindergarten", kindergarten).apply();
	}
}
