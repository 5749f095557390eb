/*
 * Robolectric tests that drive LoginActivity end to end against a real local HTTP LoginServer.
 * They cover password login, validation by a sent code, binding with a chosen unit, web links and
 * QQ sign-in. Background work runs inline on the test thread, so each request happens at the call,
 * but its posted result shows only after the main looper idles. tap() is the usual driver: it
 * advances the fake clock, clicks, then idles. Login data the app saves lasts for the rest of a
 * test, and several tests depend on this by reopening the activity.
 */
package com.elnoren.mobile.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.common.utils.CommonUtils;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.login.LoginDataManager;
import com.elnoren.mobile.shangjiaoda.R;
import com.elnoren.mobile.unit.ui.CitiesActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Scanner;

import stubserver.LoginServer;

/** Each test has its own stub server; requests run at once, their answers on idle(). */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    /**
     * Recreated before every test, so accounts, sent codes and OAuth users never carry over from
     * one test to the next.
     */
    LoginServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port. The relative accounts path is resolved against the
        // working directory, which must therefore contain stubs/server.
        server = new LoginServer(0, Paths.get("stubs/server/accounts.txt"));
        // This is a static field, so every URL the app builds during this test points at this
        // server's port.
        ApiUrls.server = "http://localhost:" + server.port();
        // Task bodies then run at once on the calling thread, while their results still post to
        // the paused main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The last tap outlives a test, while each test's clock starts anew.
        Field lastClick = CommonUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    @After
    public void stopServer() {
        // stop(0) closes the listener without waiting for open exchanges.
        server.stop();
    }

    static LoginActivity open(Intent intent) {
        // setup() takes the activity through create, start, resume and visible, which isShown()
        // and the view lookups need.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    static Intent bind(int accountType) {
        // These extras turn on the bind form; the tests below use accountType 1, 2 and 3, and each
        // gives a different form.
        return new Intent().putExtra("isBind", true).putExtra("accountType", accountType);
    }

    static void type(Activity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.etAccount)).setText(account);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a view a second after the last tap, and lets the answers come in. */
    static void tap(Activity activity, int id) {
        // Putting the clock a second past the previous tap keeps the app from dropping this click
        // as a repeat.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
        // Runs the posted results, so toasts, result codes and started activities can be checked
        // as soon as tap returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static int result(Activity activity) {
        return shadowOf(activity).getResultCode();
    }

    static WebView webView(Fragment fragment) {
        // Assumes the fragment's root is a ViewGroup whose second child is the WebView; a
        // different layout breaks the cast.
        return (WebView) ((ViewGroup) fragment.getView()).getChildAt(1);
    }

    @Test
    public void startShowsLoginScreenThenPasswordLoginFinishesOk() {
        // Built without extras, so the plain password form shows.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("登录", text(activity, R.id.tvTitle));
        assertTrue(activity.findViewById(R.id.etAccount).isShown());
        // The fragment in android.R.id.content has its accountService set by the time setup()
        // returns.
        assertNotNull(((LoginFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).accountService);
        type(activity, "alice", "alice123");
        tap(activity, R.id.btnLogin);
        assertEquals(Activity.RESULT_OK, result(activity));
        // getBooleanExtra defaults to true here, so this passes only if the extra is present and
        // false.
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("isInviteCodeEmpty", true));
        // A new activity in the same test fills in the account saved by the last login, but not
        // the password.
        LoginActivity again = open(new Intent());
        assertEquals("alice", text(again, R.id.etAccount));
        assertEquals("", text(again, R.id.etPassword));
        type(again, "alice", "alice123");
        ((EditText) again.findViewById(R.id.etPassword)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, result(again));
    }

    @Test
    public void loginFailuresToastAndStay() {
        LoginActivity activity = open(new Intent());
        type(activity, "alice", "wrong");
        tap(activity, R.id.btnLogin);
        assertEquals("用户名或密码错误", toast());
        // A blank account is refused before any request, with a different toast from the server's
        // wrong-password message.
        type(activity, " ", "x");
        tap(activity, R.id.btnLogin);
        assertEquals("登录名不能为空", toast());
        // The clock has not moved since the last tap, so this click is dropped and no third toast
        // appears.
        activity.findViewById(R.id.btnLogin).performClick();
        assertEquals("a tap at once is dropped", 2, ShadowToast.shownToastCount());
        type(activity, "alice", "");
        tap(activity, R.id.btnLogin);
        assertEquals("请输入密码", toast());
        assertFalse(activity.isFinishing());
        tap(activity, R.id.tryToUse);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bindLoginNeedsAUnitThenLogsInThroughChosenOne() {
        // bind(2) shows the school picker along with the bind title, note and hint.
        LoginActivity activity = open(bind(2));
        assertEquals("绑定", text(activity, R.id.tvTitle));
        assertEquals("请使用学校统一身份认证账号绑定", text(activity, R.id.tvLoginNote));
        assertEquals("学号/工号", ((EditText) activity.findViewById(R.id.etAccount)).getHint().toString());
        type(activity, "bob", "bob123");
        // With no unit chosen, login is refused locally.
        tap(activity, R.id.btnLogin);
        assertEquals("请选择学校", toast());
        tap(activity, R.id.selectUnit);
        // selectUnit starts CitiesActivity for a result; the test builds that activity itself from
        // the same intent.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        CitiesActivity cities = Robolectric.buildActivity(CitiesActivity.class, request).setup().get();
        ((ListView) ((ViewGroup) cities.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 1, 1);
        // Delivers the cities result back to LoginActivity, as Android would when that screen
        // returns.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        assertEquals("西区学院", text(activity, R.id.tvSchoolName));
        tap(activity, R.id.btnLogin);
        assertEquals(Activity.RESULT_OK, result(activity));
    }

    @Test
    public void savedUnitAndCredentialsFillTheBindForm() {
        // The saved data persists for the rest of the test, so every activity opened afterwards
        // sees it.
        LoginDataManager data = LoginDataManager.getInstance(RuntimeEnvironment.getApplication());
        data.saveUnitInfo(data.getUnits().get(2));
        LoginActivity locked = open(bind(3));
        assertEquals(View.GONE, locked.findViewById(R.id.selectUnit).getVisibility());
        assertFalse(locked.findViewById(R.id.etAccount).isEnabled());
        // Going back from the locked form cancels the activity.
        tap(locked, R.id.btnBack);
        assertEquals(Activity.RESULT_CANCELED, result(locked));
        // A successful password login saves alice's account, which bind(1) then fills in along
        // with a default school name.
        LoginActivity first = open(new Intent());
        type(first, "alice", "alice123");
        tap(first, R.id.btnLogin);
        LoginActivity byDefault = open(bind(1));
        assertEquals("alice", text(byDefault, R.id.etAccount));
        assertEquals("本校", text(byDefault, R.id.tvSchoolName));
    }

    @Test
    public void unvalidatedAccountValidatesWithSentCode() {
        LoginActivity activity = open(new Intent());
        type(activity, "carol", "carol123");
        tap(activity, R.id.btnLogin);
        // The server answers -5 for an account that is not yet validated, and the app then starts
        // a validation screen.
        assertEquals("该账号需要先验证手机号或邮箱", toast());
        // The validation screen is another LoginActivity, built from the intent that the first one
        // started.
        LoginActivity validating = open(shadowOf(activity).getNextStartedActivity());
        assertEquals("验证", text(validating, R.id.tvTitle));
        assertTrue(validating.findViewById(R.id.btnGetPassword).isShown());
        // "abc" is neither a phone number nor an email, so the format check fails before any
        // request.
        type(validating, "abc", "1");
        tap(validating, R.id.btnLogin);
        assertEquals("手机号或邮箱格式不正确", toast());
        tap(validating, R.id.btnGetPassword);
        assertEquals("请输入手机号或邮箱", toast());
        // A valid phone number, but with no code entered the login is refused.
        type(validating, "17800000000", "");
        tap(validating, R.id.btnLogin);
        assertEquals("请输入验证码", toast());
        // This time sendcode reaches the server, which stores a six-digit code for this number.
        tap(validating, R.id.btnGetPassword);
        assertEquals("验证码已发送到您的手机", text(validating, R.id.tvCheckCodeTips));
        // Only one fake second has passed since the send, which is inside the 60-second wait, so a
        // resend is refused.
        tap(validating, R.id.btnGetPassword);
        assertEquals("60秒后可重新发送", toast());
        type(validating, "17800000000", "wrong");
        tap(validating, R.id.btnLogin);
        assertEquals("验证码错误", toast());
        // codeFor reads the code the server generated at random, so the test can send the right
        // one.
        type(validating, "17800000000", server.codeFor("17800000000"));
        tap(validating, R.id.btnLogin);
        assertEquals(Activity.RESULT_OK, result(validating));
        // The server marked carol as validated, so a plain password login now succeeds.
        LoginActivity again = open(new Intent());
        type(again, "carol", "carol123");
        tap(again, R.id.btnLogin);
        assertEquals(Activity.RESULT_OK, result(again));
    }

    /**
     * Taps a link and returns the viewer intent it started; the assertion fails if any other
     * activity was started.
     */
    static Intent opened(Activity activity, int id) {
        tap(activity, id);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebAppViewerActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String url(Intent intent) {
        // The target URL travels in the Serializable WebViewerParams extra.
        return ((WebViewerParams) intent.getSerializableExtra("webViewerParams")).getUrl();
    }

    @Test
    public void webPagesOpenInTheViewer() {
        LoginActivity activity = open(new Intent());
        // The password-reset link goes to a fixed address rather than to ApiUrls.server.
        assertEquals("https://sso.example/oauth2/login", url(opened(activity, R.id.tv_GetPassword)));
        assertEquals(ApiUrls.server + "/register", url(opened(activity, R.id.tv_register)));
        // Building the viewer from the login-number intent shows that it loads that URL into its
        // WebView.
        WebAppViewerActivity viewer = Robolectric.buildActivity(WebAppViewerActivity.class,
                opened(activity, R.id.tv_login_num)).setup().get();
        assertEquals(ApiUrls.server + "/loginnum", shadowOf(webView(viewer.getSupportFragmentManager()
                .findFragmentById(android.R.id.content))).getLastLoadedUrl());
    }

    @Test
    public void qqLoginThroughAuthPage() throws Exception {
        LoginActivity activity = open(new Intent());
        // No packages are installed in the test environment, so WeChat sign-in stops with a toast.
        tap(activity, R.id.ivWeiXin);
        assertEquals("您还未安装微信，请安装后重试！", toast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registering a QQ package makes the platform install check pass.
        shadowOf(activity.getPackageManager()).installPackage(qq);
        tap(activity, R.id.ivQQ);
        // Answering the auth request with a cancel ends in the cancel toast.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertEquals("授权取消", toast());
        tap(activity, R.id.ivQQ);
        // An OK result carrying these extras becomes the platform profile handed to the app's
        // listener.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("uid", "42").putExtra("access_token", "t").putExtra("name", "小明"));
        // Runs the app's follow-up work, which loads an auth page into a WebView in the child
        // fragment at flContainer.
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = webView(activity.getSupportFragmentManager().findFragmentById(android.R.id.content)
                .getChildFragmentManager().findFragmentById(R.id.flContainer));
        // The test WebView runs no page, so the URL is fetched here; that request is also what
        // makes the server record the OAuth user. The \A delimiter reads the whole body as a
        // single token.
        String html = new Scanner(new URL(shadowOf(page).getLastLoadedUrl()).openStream(), "UTF-8")
                .useDelimiter("\\A").next();
        // Cuts out the profile JSON between "stringify(" (10 characters) and the closing
        // "))</script>".
        String profile = html.substring(html.indexOf("stringify(") + 10, html.indexOf("))</script>"));
        ((WebAppViewerFragment.ClientTool) shadowOf(page).getJavascriptInterface("clientTool")).authUser(profile);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, result(activity));
    }
}
