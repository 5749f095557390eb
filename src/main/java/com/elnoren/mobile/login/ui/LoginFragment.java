/*
 * Drives the login screen in three modes chosen from the fragment arguments: plain login, account
 * binding (isBind) and validation (isValidateInfo). onCreate reads the arguments and the current
 * unit, binds AccountService and registers the OAuth state listener. Once onServiceConnected
 * stores the binder, submitLogin hands credentials to it, and the service reports back through
 * showLoading, onLoginSuccess and onLoginFailed, which either set the activity result and finish
 * or show the error. Validation mode instead sends a phone or email code through SendCodeHelper
 * and checks it with a LoginTask and ValidateLoginCallback. Third-party login runs through
 * UMShareAPI with UmengAuthListener and PlatformInfoCallback, and onActivityResult passes every
 * result on to shareApi besides picking up a unit chosen in CitiesActivity.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.LoaderManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.common.utils.CommonUtils;
import com.elnoren.fanya.aphone.WebPageLauncher;
import com.elnoren.mobile.login.AccountConfig;
import com.elnoren.mobile.login.LoginDataManager;
import com.elnoren.mobile.login.LoginPrefs;
import com.elnoren.mobile.login.LoginRequest;
import com.elnoren.mobile.login.LoginResult;
import com.elnoren.mobile.login.LoginTask;
import com.elnoren.mobile.login.SendCodeHelper;
import com.elnoren.mobile.login.auth.LoginStateListener;
import com.elnoren.mobile.login.auth.LoginStateManager;
import com.elnoren.mobile.main.ui.AccountNotifier;
import com.elnoren.mobile.shangjiaoda.R;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.unit.ui.CitiesActivity;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 登录页
 */
public class LoginFragment extends com.elnoren.email.fragment.BaseFragment implements ServiceConnection, View.OnClickListener,
        LoginCallbacks {

    //学校相关
    public static final int REQUEST_CODE_UNIT = 1;
    // activity是否返回邀请码
    private boolean returnInviteCode = true;
    private LoaderManager loaderManager;
    /**
     * Null until onServiceConnected runs; submitLogin and OauthLoginCallback skip the login while
     * it is null, so a tap before the bind completes does nothing after the input checks.
     */
    AccountService.AccountBinder accountService;
    /**
     * Registered in onCreate with the manager from LoginStateManager.getInstance(), so OAuth
     * results arrive in OauthLoginCallback.
     */
    private LoginStateListener loginListener = new OauthLoginCallback(this);
    /** 友盟认证回调 */
    private UMAuthListener authListener = new UmengAuthListener(this);
    /**
     * Obtained in onCreate; used for the QQ and WEIXIN install checks, the OAuth request, the
     * platform info fetch and activity results.
     */
    private UMShareAPI shareApi;
    /**
     * Unit the login targets; loaded from LoginDataManager in onCreate and replaced by a unit
     * returned from CitiesActivity. setupDefaultLogin and submitLogin call methods on it directly,
     * so it must be non-null once the views are built.
     */
    private UnitInfo currentUnit;
    private TextView schoolNameView;
    private TextView loginNoteView;
    private TextView loginNumView;
    private TextView registerView;
    private TextView jAccountLoginView;
    private EditText accountInput;
    private EditText passwordInput;
    private Button backButton;
    private TextView selectUnitView;
    /**
     * Created on the first accepted send and reused afterwards; onClick asks it whether a
     * countdown is running before allowing another send.
     */
    private SendCodeHelper countdown;
    /**
     * Package-visible so ValidateLoginCallback can show the spinner and change its text.
     */
    View loadingView;
    TextView loadingTextView;
    private Button getPasswordButton;
    private View loginLine;
    private TextView checkCodeTipsView;
    /**
     * From the "accountType" argument, 0 when absent; selects the AccountConfig in binding mode
     * and is copied into the UserInfo on submit.
     */
    private int accountType;
    private boolean isBind;
    private boolean isValidateInfo;
    private boolean isDefaultUnit;
    private static boolean isCodeSent = false;
    /**
     * Added as a second listener on the account service next to this fragment, and removed again
     * in onDestroy.
     */
    private AccountNotifier notifier;
    private LoginStateManager loginStateManager;
    /**
     * Set by ValidateLoginCallback after the code check passes. onLoginFailed saves them in validate
     * mode.
     */
    UserInfo boundUser;
    UnitInfo boundUnit;
    String authAccessToken;
    String authOpenId;
    String authNickName;
    String authAvatarUrl;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        loaderManager = getLoaderManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentUnit = LoginDataManager.getInstance(getActivity()).getCurrentUnit();

        // Without arguments the fragment stays in plain login mode: accountType 0, isBind and
        // isValidateInfo false.
        if (getArguments() != null) {
            accountType = getArguments().getInt("accountType", 0);
            isBind = getArguments().getBoolean("isBind");
            isValidateInfo = getArguments().getBoolean("isValidateInfo");
        }
        notifier = new AccountNotifier(getActivity().getApplicationContext());
        //绑定账号服务
        final Intent intent = new Intent(getActivity(), AccountService.class);
        // BIND_AUTO_CREATE starts the service if needed; the binder arrives asynchronously in
        // onServiceConnected, and onDestroy unbinds.
        getActivity().bindService(intent, this, Context.BIND_AUTO_CREATE);

        loginStateManager = LoginStateManager.getInstance();
        loginStateManager.setListener(loginListener);

        // True when the saved default login mode is 1, or when it is 0 and accountType is 1; for
        // example mode 0 with accountType 2 gives false.
        isDefaultUnit = (LoginPrefs.getDefaultLoginMode(getActivity()) == 1
                || (LoginPrefs.getDefaultLoginMode(getActivity()) == 0 && accountType == 1));

        shareApi = UMShareAPI.get(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout params of login1 are not resolved against
        // container.
        View root = inflater.inflate(R.layout.login1, null);
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        root.findViewById(io.vov.vitamio.R.id.top).setVisibility(View.GONE);
        TextView titleView = (TextView) root.findViewById(io.vov.vitamio.R.id.tvTitle);
        schoolNameView = (TextView) root.findViewById(R.id.tvSchoolName);
        loginNoteView = (TextView) root.findViewById(R.id.tvLoginNote);
        loginNumView = (TextView) root.findViewById(R.id.tv_login_num);
        loginNumView.setVisibility(View.GONE);
        loginNumView.setOnClickListener(this);
        registerView = (TextView) root.findViewById(R.id.tv_register);
        registerView.setOnClickListener(this);
        // The tv_GetPassword view is relabelled as the jAccount login link and stays hidden until
        // sendVerifyCode succeeds in starting a send.
        jAccountLoginView = (TextView) root.findViewById(R.id.tv_GetPassword);
        jAccountLoginView.setText("jAccount账户登录");
        jAccountLoginView.setVisibility(View.GONE);
        jAccountLoginView.setOnClickListener(this);
        loginLine = root.findViewById(R.id.login_line);
        backButton = (Button) root.findViewById(com.fanzhou.core.R.id.btnBack);
        backButton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        root.findViewById(com.fanzhou.core.R.id.btnDone).setVisibility(View.GONE);
        accountInput = (EditText) root.findViewById(R.id.etAccount);
        passwordInput = (EditText) root.findViewById(R.id.etPassword);
        root.findViewById(R.id.btnLogin).setOnClickListener(this);
        loadingView = root.findViewById(R.id.pbLoginWait);
        loadingTextView = (TextView) root.findViewById(io.vov.vitamio.R.id.tvLoading);
        loadingTextView.setText(R.string.logining);
        checkCodeTipsView = (TextView) root.findViewById(R.id.tvCheckCodeTips);
        selectUnitView = (TextView) root.findViewById(R.id.selectUnit);
        selectUnitView.setOnClickListener(this);
        root.findViewById(R.id.rlBottom).setVisibility(View.GONE);
        root.findViewById(R.id.ivQQ).setOnClickListener(this);
        root.findViewById(R.id.ivWeiXin).setOnClickListener(this);
        root.findViewById(R.id.tryToUse).setOnClickListener(this);
        //设置回车键相应为登录
        accountInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordInput.setOnEditorActionListener(new LoginEditorActionListener(this));
        // The code-request button and its divider start hidden; setupDefaultLogin shows the button
        // only in validation mode.
        getPasswordButton = (Button) root.findViewById(R.id.btnGetPassword);
        getPasswordButton.setOnClickListener(this);
        getPasswordButton.setVisibility(View.GONE);
        loginLine.setVisibility(View.GONE);

        // Binding mode shows a back button and shows the unit picker only when no default unit
        // applies; the other two modes always hide the picker and differ only in title and button
        // text.
        if (this.isBind) {
            titleView.setText(com.elnoren.email.R.string.bind);
            if (isDefaultUnit) {// 默认登录方式,不显示选择学校的cell
                selectUnitView.setVisibility(View.GONE);
            } else {
                selectUnitView.setVisibility(View.VISIBLE);
            }
            backButton.setVisibility(View.VISIBLE);
            root.findViewById(R.id.rlBottom).setVisibility(View.GONE);
            loginNumView.setVisibility(View.GONE);
        } else {
            if (isValidateInfo) {
                titleView.setText(R.string.validate);
                Button loginButton = (Button) root.findViewById(R.id.btnLogin);
                loginButton.setText(R.string.validate);
                selectUnitView.setVisibility(View.GONE);
            } else {
                titleView.setText(R.string.login);
                selectUnitView.setVisibility(View.GONE);
            }
        }
        // Order matters. fillBindHints runs last, so the account config's hints replace the
        // default hints that setupDefaultLogin sets.
        fillAccountInfo();
        setupDefaultLogin();
        fillBindHints();
    }

    /**
     * Only in binding mode, lays the AccountConfig for accountType over the note and the hints;
     * each empty config field leaves the current text or hint as it is.
     */
    private void fillBindHints() {
        if (!this.isBind) {
            return;
        }
        AccountConfig config = LoginDataManager.getInstance(getActivity()).getAccountConfig(accountType);
        if (config == null) {
            return;
        }
        if (!TextUtils.isEmpty(config.getLoginNote())) {
            loginNoteView.setVisibility(View.VISIBLE);
            loginNoteView.setText(config.getLoginNote());
        }
        if (!TextUtils.isEmpty(config.getAccountHint())) {
            accountInput.setHint(config.getAccountHint());
        }
        if (!TextUtils.isEmpty(config.getPasswordHint())) {
            passwordInput.setHint(config.getPasswordHint());
        }
    }

    /**
     * Binding with the default unit fills the saved user name, password and unit name from
     * LoginPrefs; binding without it uses the configured "uname" and the current unit's name;
     * plain and validation modes fill the stored user name unless the last login was a unit
     * account.
     */
    private void fillAccountInfo() {
        // 填充已保存的账号信息和学校名
        LoginDataManager manager = LoginDataManager.getInstance(getActivity());
        // Stays empty in plain and validation modes, which clears the school label.
        String universityName = "";
        if (isBind) {
            if (this.isDefaultUnit) {
                String userName = LoginPrefs.getUserName(getActivity());
                String password = LoginPrefs.getPassword(getActivity());
                // Password and unit name are only filled when a user name is saved.
                if (!com.fanzhou.util.StringUtil.isEmpty(userName)) {
                    accountInput.setText(userName);
                    passwordInput.setText(password);
                    universityName = LoginPrefs.getUnitName(getActivity());
                }

            } else {
                AccountConfig config = manager.getAccountConfig(accountType);
                if (config != null) {
                    String userName = config.getParam("uname");
                    if (!TextUtils.isEmpty(userName)) {
                        accountInput.setText(userName);
                        // A configured user name is fixed: the field is disabled so only the
                        // password can be typed.
                        accountInput.setEnabled(false);
                    }
                }
                // A locked unit hides the picker even though the binding branch of initViews may
                // have shown it.
                if (manager.isUnitLocked(currentUnit)) {
                    selectUnitView.setVisibility(View.GONE);
                }
                if (currentUnit != null && !TextUtils.isEmpty(currentUnit.getName())) {
                    universityName = currentUnit.getName();
                }
            }

        } else {
            UserInfo userInfo = manager.getUserInfo();
            if (!manager.isUnitAccountLogin()) {
                accountInput.setText(userInfo.getName());
                passwordInput.setText("");
            }
        }
        schoolNameView.setText(universityName);
    }

    /**
     * 设置默认登录方式
     */
    private void setupDefaultLogin() {
        // Runs at view setup and again after a new unit is picked, each time before fillBindHints,
        // so config hints win over these defaults; it also sets login type 1 on currentUnit.
        accountInput.setHint("登录名");
        getPasswordButton.setVisibility(isValidateInfo ? View.VISIBLE : View.GONE);
        currentUnit.setLoginType(1);
        passwordInput.setHint(R.string.passwd_lend);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnLogin) {
            // Taps for which CommonUtils.isFastClick returns true are ignored entirely, including
            // the keyboard hide; validation mode checks the code, the other modes log in.
            if (!CommonUtils.isFastClick()) {
                if (isValidateInfo) {
                    submitValidation();
                } else {
                    submitLogin();
                }
                hideKeyboard(v);
            }
        } else if (id == com.fanzhou.core.R.id.btnBack) {
            closeLogin();
        } else if (id == R.id.tv_GetPassword) {
            openSsoLogin();
        } else if (id == R.id.btnGetPassword || id == R.id.tv_GetPassword) {
            // While a countdown is running a tap only reports the remaining seconds; otherwise a
            // new code is sent.
            if (countdown != null && countdown.isCounting()) {
                int seconds = countdown.getRemainingSeconds();
                com.fanzhou.util.ToastUtil.showToast(getActivity(),
                        getActivity().getString(R.string.time_left_to_send, seconds));
            } else {
                sendVerifyCode();
            }
        } else if (id == R.id.selectUnit) {
            openCitySelect();
        } else if (id == R.id.ivQQ) {
            SHARE_MEDIA platform = SHARE_MEDIA.QQ;
            // Config.IsToastTip and Config.dialog are static settings of the Umeng library; the
            // dialog is handed to it and not shown here.
            Config.IsToastTip = false;
            // The OAuth request starts only when the QQ client is installed; its result comes back
            // through authListener.
            if (!shareApi.isInstall(getActivity(), SHARE_MEDIA.QQ)) {
                com.fanzhou.util.ToastUtil.showToast(getActivity(), "您还未安装QQ，请安装后重试！");
            } else {
                ProgressDialog dialog = new ProgressDialog(getActivity());
                dialog.setMessage("跳转QQ中，请稍后...");
                Config.dialog = dialog;
                shareApi.doOauthVerify(getActivity(), platform, authListener);
            }
        } else if (id == R.id.ivWeiXin) {
            SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
            Config.IsToastTip = false;
            // Same flow as the QQ branch, for the WEIXIN platform.
            if (!shareApi.isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
                com.fanzhou.util.ToastUtil.showToast(getActivity(), "您还未安装微信，请安装后重试！");
            } else {
                ProgressDialog dialog = new ProgressDialog(getActivity());
                dialog.setMessage("跳转微信中，请稍后...");
                Config.dialog = dialog;
                shareApi.doOauthVerify(getActivity(), platform, authListener);
            }
        } else if (id == R.id.tv_login_num) {
            WebPageLauncher.getInstance().open(getActivity(), "", 2,
                    com.elnoren.fanya.common.api.WebUrls.getLoginNumUrl());
        } else if (id == R.id.tv_register) {
            WebPageLauncher.getInstance().open(getActivity(), "注册", 2,
                    com.elnoren.fanya.common.api.WebUrls.getRegisterUrl());
        } else if (id == R.id.tryToUse) {
            // Backs out of the activity without setting a result here.
            getActivity().onBackPressed();
        }
    }

    /**
     * The account is trimmed but the password is not, so spaces around a password are kept.
     */
    protected void submitLogin() {
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(account)) {
            com.fanzhou.util.ToastUtil.showToast(getActivity(), "登录名不能为空");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            com.fanzhou.util.ToastUtil.showToast(getActivity(), "请输入密码");
            return;
        }

        // With a default unit, the name and id from LoginPrefs overwrite what currentUnit held;
        // the numeric id is turned into a string.
        if (isDefaultUnit) {
            currentUnit.setName(LoginPrefs.getUnitName(getActivity()));
            currentUnit.setId(LoginPrefs.getUnitId(getActivity()) + "");
        }
        UserInfo userInfo = new UserInfo();
        userInfo.setUnitId(currentUnit.getId());
        userInfo.setName(account);
        userInfo.setPassword(password);
        userInfo.setAccountType(accountType);
        // Carries the JSON of the stored user over into the new UserInfo.
        String jsonString = LoginDataManager.getInstance(getActivity()).getUserInfo().getJsonString();
        userInfo.setJsonString(jsonString);

        if (accountService != null) {
            // Binding logs in through a URL built from the account config and needs the unit's
            // dxfid; plain login passes unit and user to the service with type 1.
            if (isBind) {
                //登录
                if (TextUtils.isEmpty(currentUnit.getDxfid())) {
                    com.fanzhou.util.ToastUtil.showToast(getActivity(), R.string.please_select_unit);
                } else {
                    String loginUrl = buildLoginUrl(currentUnit, userInfo, accountType);
                    accountService.loginByUrl(getActivity(), loginUrl, accountType);
                }
            } else {
                accountService.login(getActivity(), currentUnit, userInfo, 1);
            }
        }
    }

    /**
     * 打开统一认证登录
     */
    private void openSsoLogin() {
        // Opens the single sign-on page in WebAppViewerActivity with the client tool on; it is
        // started without a request code, so no result comes back to this fragment.
        WebViewerParams params = new WebViewerParams();
        params.setUseClientTool(1);
        params.setUrl("https://sso.example/oauth2/login");
        Intent intent = new Intent(getActivity(), WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    /**
     * Fills the config's login URL template; ${uname} and ${pwd} are URL-encoded, ${ppfid} and
     * ${dxfid} go in as they are, and String.replace swaps every occurrence. For example
     * "?u=${uname}&d=${dxfid}" with name "amy" and dxfid "7" gives "?u=amy&d=7"; with no config or
     * no template the result is "".
     */
    private String buildLoginUrl(UnitInfo unit, UserInfo user, int accountType) {
        String url = "";
        AccountConfig config = LoginDataManager.getInstance(getActivity()).getAccountConfig(accountType);
        if (config != null) {
            url = config.getLoginUrl();
            if (!TextUtils.isEmpty(url)) {
                url = url.replace("${uname}", com.fanzhou.util.UrlUtil.encode(user.getName()))
                        .replace("${pwd}", com.fanzhou.util.UrlUtil.encode(user.getPassword()))
                        .replace("${ppfid}", unit.getId())
                        .replace("${dxfid}", unit.getDxfid());
            }
        }
        return url;
    }

    /**
     * The account must be non-empty and a phone number or an email; the helper is rebound to the
     * request button and tips view on every send.
     */
    protected void sendVerifyCode() {
        String account = accountInput.getText().toString();
        if (TextUtils.isEmpty(account)) {
            com.fanzhou.util.ToastUtil.showToast(getActivity(), R.string.username_cannot_empty);
        } else if (!com.fanzhou.util.ValidateUtil.isPhone(account) && !com.fanzhou.util.ValidateUtil.isEmail(account)) {
            com.fanzhou.util.ToastUtil.showToast(getActivity(), R.string.username_neither_phone_nor_email);
        } else {
            if (countdown == null) {
                countdown = new SendCodeHelper(getActivity());
            }
            countdown.setSendButton(getPasswordButton);
            countdown.setTipsView(this.checkCodeTipsView);
            // An email account makes the helper send by email; a phone number does not.
            countdown.setUseEmail(com.fanzhou.util.ValidateUtil.isEmail(account));
            countdown.send(com.elnoren.mobile.ApiUrls.getSendCodeUrl(account));
            LoginFragment.isCodeSent = true;
            // After a send the request button is hidden, and the divider and the jAccount link
            // become visible.
            getPasswordButton.setVisibility(View.GONE);
            loginLine.setVisibility(View.VISIBLE);
            jAccountLoginView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any view in the window supplies the token; flag 0 hides the keyboard however it was opened.
     */
    protected void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Reports RESULT_CANCELED to the caller before finishing.
     */
    public void closeLogin() {
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    /**
     * Started through the activity, so the result reaches onActivityResult here under
     * REQUEST_CODE_UNIT only if the activity forwards it.
     */
    private void openCitySelect() {
        Intent intent = new Intent(getActivity(), CitiesActivity.class);
        intent.putExtra("animType", 2);
        getActivity().startActivityForResult(intent, REQUEST_CODE_UNIT);
    }

    /**
     * True when the fragment can no longer use its activity: none attached, finishing, detached or
     * not added. Callbacks that may arrive late check it before touching the UI.
     */
    public boolean isUnavailable() {
        return getActivity() == null
                || getActivity().isFinishing()
                || isDetached()
                || !isAdded();
    }

    /**
     * In validation mode the password field holds the dynamic code; the request carries the saved
     * LoginPrefs user name, password and unit together with the typed phone or email and the code.
     */
    private void submitValidation() {
        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(account)) {
            com.fanzhou.util.ToastUtil.showToast(getActivity(), R.string.username_cannot_empty);
            return;
        }
        if (!com.fanzhou.util.ValidateUtil.isPhone(account) && !com.fanzhou.util.ValidateUtil.isEmail(account)) {
            com.fanzhou.util.ToastUtil.showToast(getActivity(), R.string.username_format_error);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            com.fanzhou.util.ToastUtil.showToast(getActivity(), R.string.dynamic_password_empty);
            return;
        }
        Activity activity = getActivity();
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setUserName(LoginPrefs.getUserName(activity));
        loginRequest.setPassword(LoginPrefs.getPassword(activity));
        loginRequest.setUnitId(LoginPrefs.getUnitId(activity));
        loginRequest.setType(1);
        // Reuses the phone check above, so anything that is not a phone number goes as email.
        if (com.fanzhou.util.ValidateUtil.isPhone(account)) {
            loginRequest.setPhone(account);
        } else {
            loginRequest.setEmail(account);
        }
        loginRequest.setCode(password);
        // The task's outcome goes to ValidateLoginCallback, which receives the typed account and
        // code.
        LoginTask loginTask = new LoginTask(activity);
        loginTask.setCallback(new ValidateLoginCallback(this, activity, account, password));
        loginTask.start(loginRequest);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Both this fragment and the notifier are registered, so each login event from the service
        // reaches both.
        accountService = (AccountService.AccountBinder) service;
        accountService.addListener(this);
        accountService.addListener(notifier);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        accountService.removeListener(this);
    }

    @Override
    public void showLoading() {
        // Validate mode skips this, because ValidateLoginCallback already shows the spinner with its
        // own text.
        if (isValidateInfo) {
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoginSuccess(UnitInfo unit, UserInfo user) {
        if (isUnavailable()) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        if (isValidateInfo) {
            LoginPrefs.setValidated(getActivity(), true);
        }
        // 绑定时只返回结果
        if (isBind) {
            getActivity().setResult(Activity.RESULT_OK);
        } else {
            if (returnInviteCode) {
                Intent intent = new Intent();
                intent.putExtra("isInviteCodeEmpty", com.fanzhou.util.StringUtil.isEmpty(user.getInvitecode()));
                getActivity().setResult(Activity.RESULT_OK, intent);
            } else {
                getActivity().setResult(Activity.RESULT_OK);
            }
        }
        getActivity().finish();
    }

    @Override
    public void onLoginFailed(LoginResult result) {
        if (isUnavailable()) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        // Code -5 is handed to the service's handleLoginError; other failures show the server
        // message when there is one, and a null result shows a generic error.
        if (result != null) {
            if (result.getCode() == -5) {
                accountService.handleLoginError(getActivity(), result);
            } else if (!TextUtils.isEmpty(result.getMessage())) {
                com.fanzhou.util.ToastUtil.showToast(getActivity(), result.getMessage());
            }
        } else {
            com.fanzhou.util.ToastUtil.showToast(getActivity(), "登录出错，请重新登录");
        }
        if (isValidateInfo) {
            LoginDataManager.getInstance(getActivity()).saveUserInfo(boundUser);
            LoginDataManager.getInstance(getActivity()).saveUnitInfo(boundUnit);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bind is released even if it never completed. Listener removal needs the service.
        getActivity().unbindService(this);
        if (accountService != null) {
            accountService.removeListener(this);
            accountService.removeListener(notifier);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a new unit is picked the default hints and login type are reset and then the
        // binding hints are reapplied.
        super.onActivityResult(requestCode, resultCode, data);
        // A missing "unit" extra leaves the current unit unchanged.
        if (requestCode == REQUEST_CODE_UNIT && resultCode == Activity.RESULT_OK && data != null) {
            UnitInfo resultInfo = (UnitInfo) data.getSerializableExtra("unit");
            if (resultInfo != null) {
                currentUnit = resultInfo;
                schoolNameView.setText(currentUnit.getName());
                setupDefaultLogin();
                fillBindHints();
            }
        }
        // Every result, whatever its request code, is also passed to shareApi.
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called by UmengAuthListener after OAuth succeeds; the platform and its authorization data go
     * along to PlatformInfoCallback.
     */
    void fetchPlatformInfo(SHARE_MEDIA platform, Map<String, String> data) {
        shareApi.getPlatformInfo(getActivity(), platform, new PlatformInfoCallback(this, platform, data));
    }

    /**
     * Shows the URL in a WebAppViewerFragment inside flContainer, titled by platform; any other
     * platform gets no title. commitAllowingStateLoss lets the transaction run even after the
     * state has been saved, at the cost of it being lost on restore.
     */
    void openAuthPage(String url, SHARE_MEDIA platform) {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(url);
        switch (platform) {
            case QQ:
                params.setTitle("QQ登录");
                break;
            case WEIXIN:
                params.setTitle("微信登录");
                break;
        }
        params.setUseClientTool(1);
        WebAppViewerFragment f = WebAppViewerFragment.newInstance(params);
        getChildFragmentManager().beginTransaction().replace(R.id.flContainer, f)
                .commitAllowingStateLoss();
    }
}
