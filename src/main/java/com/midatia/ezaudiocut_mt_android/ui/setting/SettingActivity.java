/*
 * Runs the settings screen, which shows a cached array of SettingItem rows in a ListView. Each row
 * is a separator, a tappable row bound by reflection to a public no-argument method of this
 * activity, a value row, or a switch row. Row taps reach onItemCellClick by position; switch
 * toggles reach onSwitchItemBtnClick, which writes the matching preference. Every row reads and
 * writes the shared SettingsHolder.instance preferences, and the first row depends on the
 * purchase state in EZAudioCutMTAPP.instance.billingHelper. onStart rebuilds the rows and registers the
 * broadcast receiver, and onStop unregisters it; onCreate also starts a cache-size load and a
 * version check that does not notify the user.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.android.billingclient.api.Purchase;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.PublicWebViewActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.Help.HelpAcivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.Language.LanguageSettingActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecFormatSetting.RecFormatSettingActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleBinActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.audio.source.EncoderConfig;
import app.common.UpdateChecker;
import clip.ClipInsertHelper;
import helper.LanguageUtil;
import prefs.PrefsUtil;
import support.TaskExecutor;
import recovery.ScreenReceiver;

public class SettingActivity extends BaseActivity {

    private ListView listView;
    private SettingListAdapter adapter;
    /**
     * Cached result of getModels. It stays non-null between rebuilds, so a change to preferences
     * or mCacheSize shows only after reloadModels clears it and rebuilds the rows.
     */
    SettingItem[] models;

    /**
     * Created only in setupHeader when useRuomuServer is true; otherwise it stays null.
     */
    public UserInfoHeaderView userInfoHeaderView;

    /**
     * Receiver registered by addNotice. It is non-null exactly while registered, which lets
     * removeNotice know whether unregistering is needed.
     */
    BroadcastReceiver mReceiver;

    /**
     * Size shown in the cache row, formatted as megabytes. It starts at 0.0, so rows built before
     * anything updates it show "0.00MB".
     */
    double mCacheSize = 0.0;

    /**
     * Chooses both the row layout in getModels and whether setupHeader adds a header. As a final
     * false, the first row array is built and no header is added.
     */
    final boolean useRuomuServer = false;

    /**
     * Stored for the switch cells to use; it is built once here and not rebuilt by reloadModels.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Paints the system navigation bar with the app background colour.
        window.setNavigationBarColor(getColor(R.color.colorBackground));

        titleTextView.setText(R.string.title_setting);
        setContentView(R.layout.activity_setting);

        // set listview
        listView = (ListView) findViewById(R.id.listView);
        // Row taps go to a DecodeRunnable that holds this activity.
        listView.setOnItemClickListener((parent, view, position, id) -> onItemCellClick(position));

        // listen cell switch button pressed
        checkedChangeListener = (buttonView, isChecked) -> {
            SettingItem item = (SettingItem) buttonView.getTag();
            item.checked = isChecked;
            onSwitchItemBtnClick(item);
        };

        // reload models
        adapter = new SettingListAdapter(this);
        // The adapter gets its rows from this activity. The first getModels call therefore happens
        // with mCacheSize still 0.0, before the async load below has run.
        listView.setAdapter(adapter);

        // set header view
        setupHeader();

        // load cache info
        loadCahcheSizeAsync();

        // check new version
        UpdateChecker.activity = this;
        // The task reads the static UpdateChecker.activity, so that field is set before
        // execute.
        UpdateChecker checkTask = new UpdateChecker();
        checkTask.showDialog = false;
        checkTask.execute(new String[0]);

        // add notification
        addNotice();
    }

    @Override
    public void onDestroy() {
        // The receiver was already removed in onStop, so nothing further is torn down here.
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilds every time the screen becomes visible, so values changed on the format,
        // language or purchase screens show on return.
        reloadModels();

        // add notice
        addNotice();
    }

    @Override
    public void onStop() {
        super.onStop();
        removeNotice();
    }

    /**
     * Builds the rows once and caches them in models. Tappable rows hold a Method found by name,
     * and switch rows hold the current stored value. Because the array is cached, a caller wanting
     * fresh values must clear models first, as reloadModels does.
     */
    public SettingItem[] getModels() {

        if(models != null) {
            return models;
        }

        // 基本分割线 (type 4: space line, 1: normal, 2: value, 3: switch)
        SettingItem spaceLine = new SettingItem(null, null, 4, null);

        // premium
        SettingItem titleItemPremium =new SettingItem(getString(R.string.setting_subscribe_manager), null, 1, methodWithString("onManagerIAP"));
        SettingItem titleItemUpdateVersion =new SettingItem(getString(R.string.setting_upgrade), null, 1, methodWithString("onUpgrade"));
        // Alias of the upgrade row, used below to replace the subscription-management row when no
        // purchase exists.
        SettingItem titleItemUppgrade = titleItemUpdateVersion;

        // 录音
        SettingItem recycle =new SettingItem(getString(R.string.setting_recycle), null, 1, methodWithString("onRecycle"));
        // The stored format is turned into a name and upper-cased for display, so the row shows
        // the name in capitals.
        String a = EncoderConfig.fileExtension(SettingsHolder.instance.getRecFormat());
        a = a.toUpperCase();
        SettingItem audioFormat =new SettingItem(getString(R.string.setting_rec_format), a, 1, methodWithString("onSettingRecFormart"));

        // 自动播放
        boolean autoStartPlay = SettingsHolder.instance.preferences.getBoolean("autoStartPlay", true);
        SettingItem setting_auto_play =new SettingItem(getString(R.string.setting_auto_play), 3, autoStartPlay, null);
        // 防止自动锁屏
        boolean PreventSleep = SettingsHolder.instance.preferences.getBoolean("EnableLockSleep", true);
        SettingItem setting_prevent_sleep =new SettingItem(getString(R.string.setting_prevent_sleep), 3, PreventSleep, null);
        // 导出时直接分享
        boolean share = SettingsHolder.instance.preferences.getBoolean("EnableShareAfterExport", true);
        SettingItem setting_share =new SettingItem(getString(R.string.setting_share_after_export), 3, share, null);
        // 语言
        String languageName = getString(LanguageUtil.getNameResId(SettingsHolder.instance.getLanguage()));
        // The row's value is the localized display name of the stored language.
        SettingItem language_setting =new SettingItem(getString(R.string.switchLanguage), languageName, 1, methodWithString("switchLanguage"));

        // 强制排除有损编码
        boolean forceLossLess = SettingsHolder.instance.getForceLossLess();
        String forceLosslessTips = getString(R.string.setting_force_LossLess);
        SettingItem forceLossLessll =new SettingItem(forceLosslessTips, 3, forceLossLess, null);
        // 显示经典波形
        boolean enableClassic = SettingsHolder.instance.preferences.getBoolean("ClassicWavform", false);
        String enableClassicTips = getString(R.string.setting_classic_wav);
        SettingItem useClassicWav =new SettingItem(enableClassicTips, 3, enableClassic, null);
        // 显示立体声波形
        boolean enableShowStereoWav = SettingsHolder.instance.preferences.getBoolean("ShowStereoWavform", true);
        String showStereoTips = getString(R.string.setting_stereo_wav);
        SettingItem showStereoWav =new SettingItem(showStereoTips, 3, enableShowStereoWav, null);


        // 帮助
        SettingItem help =new SettingItem(getString(R.string.setting_help), null, 1, methodWithString("onHelpInfo"));

        // 评分鼓励
        SettingItem rewardItem =new SettingItem(getString(R.string.setting_reward), "⭐️⭐️⭐️⭐️⭐️", 1, methodWithString("onReword"));

        // 缓存文件
        String cacheSize = String.format("%.02fMB", mCacheSize);
        SettingItem cache =new SettingItem(getString(R.string.setting_delete_cache_file), cacheSize, 2, methodWithString("onDeleteCache"));

        // 版本信息
        String version = "";
        try
        {
            PackageInfo pi = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the version name stays the empty string and the row still gets built.
            Log.e("", e.getMessage());
        }
        long versioncode = 0;
        try
        {
            PackageInfo pi = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);

            // From API 28 the long version code is read through PackageInfoCompat; older devices
            // use the int field.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            {
                versioncode = androidx.core.content.pm.PackageInfoCompat.getLongVersionCode(pi);
            } else {
                versioncode = pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        // For example, versionName "2.1" with code 57 gives "2.1  R57 (GooglePlay)". If the lookup
        // failed, the result is "  R0 (GooglePlay)".
        version+= "  " + "R" + versioncode;
        version = version + " (" + "GooglePlay" + ")";
        SettingItem versionModel = new SettingItem(getString(R.string.setting_version), version, 2, null);

        // 检查新版本
        boolean haveNew = SettingsHolder.instance.preferences.getBoolean("haveNewVersion", false);
        // Uses the constructor that takes a boolean: the stored haveNewVersion flag goes there
        // while the type stays 1, so a tap still calls checkNewVersion.
        SettingItem checkVersion = new SettingItem(getString(R.string.check_new_version), 1, haveNew, methodWithString("checkNewVersion"));

        // 隐私条款
        SettingItem privacyItem =new SettingItem(getString(R.string.privacy), 1, false, methodWithString("onPrivacy"));
        //　使用条款
        SettingItem termOfUseItem =new SettingItem(getString(R.string.termofuse), 1, false, methodWithString("onTermofuser"));


        if(!useRuomuServer)
        {
            // A user without a purchase sees the upgrade row first; a purchaser sees the
            // subscription-management row.
            if(EZAudioCutMTAPP.instance.billingHelper.isPurchased() == false)
            {
                titleItemPremium = titleItemUppgrade;
            }

            // The order here is the on-screen order, and onItemCellClick indexes straight into
            // this array.
            models =
                    new SettingItem[]{
                            spaceLine,

                            // 升级
                            titleItemPremium,
                            // 回收站
                            recycle,
                            audioFormat,

                            // line
                            spaceLine,

                            // 强制无损导出
                            forceLossLessll,
                            // 使用经典波形
                            useClassicWav,
                            // 显示立体声波形
                            showStereoWav,

                            // line
                            spaceLine,
                            // 录音设置
                            setting_auto_play,
                            setting_prevent_sleep,
                            setting_share,

                            // line
                            spaceLine,

                            // 使用帮助
                            help,
                            // 切换语言
                            language_setting,

                            cache,

                            // line
                            spaceLine,

                            // 评分鼓励
                            rewardItem,

                            // 隐私和使用条款
                            privacyItem,
                            termOfUseItem,

                            checkVersion,
                            versionModel,
                            spaceLine};

        } else {
            models =
                    new SettingItem[]{
                            spaceLine,

                            recycle,
                            audioFormat,

                            // line
                            spaceLine,

                            // 强制无损导出
                            forceLossLessll,
                            // 使用经典波形
                            useClassicWav,
                            // 显示立体声波形
                            showStereoWav,

                            // line
                            spaceLine,
                            setting_auto_play,
                            setting_prevent_sleep,
                            setting_share,

                            // line
                            spaceLine,

                            // 使用帮助
                            help,
                            // 切换语言
                            language_setting,

                            cache,

                            // line
                            spaceLine,

                            // 评分鼓励
                            rewardItem,

                            // 隐私和使用条款
                            privacyItem,
                            termOfUseItem,


                            checkVersion,
                            versionModel,
                            spaceLine};

            if("GooglePlay".toUpperCase().equals("HUAWEI"))
            {
                models =
                        new SettingItem[]{
                            spaceLine,

                            recycle,
                            audioFormat,

                            // line
                            spaceLine,

                            // 强制无损导出
                            forceLossLessll,
                            // 使用经典波形
                            useClassicWav,
                            // 显示立体声波形
                            showStereoWav,

                            // line
                            spaceLine,
                            setting_auto_play,
                            setting_prevent_sleep,
                            setting_share,

                            // line
                            spaceLine,

                            // 使用帮助
                            help,
                            // 切换语言
                            language_setting,
                            cache,

                            // line
                            spaceLine,

                            // 隐私和使用条款
                            privacyItem,
                            termOfUseItem,


                            checkVersion,
                            versionModel,
                            spaceLine,
                        };
            }
        }
        // Returns the cached array; callers must not expect a fresh copy.
        return models;
    }

    /**
     * getMethod finds only public methods and here takes no parameters, so any target named in
     * getModels must be a public no-argument method of this class or a superclass. If no such
     * method exists, the error is logged and null is returned, and tapping that row then does
     * nothing.
     */
    private Method methodWithString(String methodName)
    {
        Method method = null;
        try {
            method = this.getClass().getMethod(methodName);
        } catch (NoSuchMethodException e) {
            Log.e("No NoSuchMethodException", e.toString());
        } catch (SecurityException e) {
            Log.e("SecurityException", e.toString());
        }

        return method;
    }

    /**
     * Separators and rows built with a null method are ignored.
     */
    public void callModelMethod(SettingItem model) {
        Method method = model.method;
        if (method != null) {
            try {
                // Calls the no-argument target on this activity. Reflection errors, and any
                // exception thrown inside the target, are caught and logged, so a failing
                // handler does not crash the screen.
                method.invoke(this, (Object[]) null);
            } catch (IllegalAccessException e) {
                Log.e("IllegalAccessException", e.toString(), e);
            } catch (IllegalArgumentException e) {
                Log.e("IllegalArgumentException", e.toString(), e);
            } catch (InvocationTargetException e) {
                Log.e("InvocationTargetException", String.valueOf(e.getCause()), e);
            }
        }
    }


    // listener
    public void onSwitchLossLess(boolean check) {

        // Saved with apply, so the write reaches storage asynchronously.
        SharedPreferences.Editor editor = SettingsHolder.instance.preferences.edit();
        editor.putBoolean("forceLossLess", check);
        editor.apply();
    }

    // routine
    public void onHelpInfo() {
        Intent intent = new Intent();
        intent.setClass(this, HelpAcivity.class);
        startActivity(intent);
    }

    /**
     * Opens the Play Store page of this app's own package so the user can rate it.
     */
    public void onReword() {
        String language = "EN";
        language = language.toUpperCase();

        if(language.equals("EN")) {
            // The store URL is built from the runtime package name, so a renamed package still
            // points to its own listing.
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            String pkg = getPackageName();
            String url = null;
            String marketPkg = null;
            try {

                if(!TextUtils.isEmpty(pkg))
                    url = "market://details?id=" + pkg;

                if(TextUtils.isEmpty(url))
                    return;

                url = Uri.parse(url).toString();
                final Intent intent = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse(url));

                if(!TextUtils.isEmpty(marketPkg))
                {
                    intent.setPackage(marketPkg);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * A tap on the header view would land here; the body is empty, so nothing happens.
     */
    public void onUserClicked() {

    }

    /**
     * Writes the key for the "Test_Enable_IAP" switch matched in onSwitchItemBtnClick.
     */
    public void onSettingEnableTest(boolean clicked) {
        PrefsUtil.putBoolean(SettingsHolder.instance.preferences, "EnableTest", clicked);
    }

    public void onSettingClassic(boolean clicked) {
        PrefsUtil.putBoolean(SettingsHolder.instance.preferences, "ClassicWavform", clicked);
    }

    public void onSettingShowStereo(boolean clicked) {
        PrefsUtil.putBoolean(SettingsHolder.instance.preferences, "ShowStereoWavform", clicked);
    }

    public void onSettingAutoPlay(boolean clicked) {
        PrefsUtil.putBoolean(SettingsHolder.instance.preferences, "autoStartPlay", clicked);
    }

    /**
     * The preference is written synchronously with commit before setSreenAwalysOn applies the same
     * choice to this screen.
     */
    public void onSettingPreventSleep(boolean clicked) {

        SharedPreferences prefs = SettingsHolder.instance.preferences;
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean("EnableLockSleep", clicked);
        editor.commit();

        // 设置是否开启防止自动锁屏
        setSreenAwalysOn(clicked);
    }

    public void onSettingShareAfterExport(boolean clicked) {
        PrefsUtil.putBoolean(SettingsHolder.instance.preferences, "EnableShareAfterExport", clicked);
    }

    public void switchLanguage(){
        Intent intent=new Intent();
        intent.setClass(this, LanguageSettingActivity.class);
        startActivity(intent);
    }


    public void onVersionInfo() {

    }

    /**
     * Runs in the background; the row text changes only when the rows are rebuilt.
     */
    public void onDeleteCache() {
        deleteCacheFileAsync();
    }


    public void onSettingRecFormart(){
        Intent intent=new Intent();
        intent.setClass(this, RecFormatSettingActivity.class);
        startActivity(intent);
    }

    public void onRecycle(){
        Intent intent=new Intent();
        intent.setClass(this, RecycleBinActivity.class);
        startActivity(intent);
    }

    public void onUpgrade() {
        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;

        // Does nothing for users who have already purchased.
        if(app.billingHelper.isPurchased() == false)
        {
            ClipInsertHelper.afterDialogDismissed(this);
        }
    }

    public void onManagerIAP() {

        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;

        // Only a purchaser has a Purchase stored; for other users the tap does nothing.
        if(app.billingHelper.isPurchased()) {

            // Cast to the billing library's Purchase so its product id can go into the
            // subscription-management URL along with this package name.
            Purchase mPurchase = (Purchase) EZAudioCutMTAPP.instance.billingHelper.purchase;

            Uri uri = Uri.parse("https://play.google.com/store/account/subscriptions" + "?sku=" + mPurchase.getProducts().get(0) + "&package=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            startActivity(intent);
        }
    }

    public void onPrivacy() {
        PublicWebViewActivity.launch(this, "http://www.audiotool.example/EZAudioCutMT/android/privacy_ch.html");
    }

    public void onTermofuser() {
        PublicWebViewActivity.launch(this, "http://www.audiotool.example/EZAudioCutMT/android/termofuse_ch.html");
    }


    /*
     *    各种异步操作和子线程
     *
     * */

    public void loadCahcheSizeAsync() {
        // 0: load cache size
        CacheTaskRunnable deleteFileRunnable = new CacheTaskRunnable(this, 0);
        // Runs off the main thread through support.TaskExecutor. The CacheTaskRunnable gets this
        // activity so it can act on the screen.
        TaskExecutor.runAsync(deleteFileRunnable);
    }

    public void deleteCacheFileAsync() {
        // 1: delete cache files
        CacheTaskRunnable deleteFileRunnable = new CacheTaskRunnable(this, 1);
        // Same runnable as the load above, with the other mode value.
        TaskExecutor.runAsync(deleteFileRunnable);
    }

    // listen for ad removal, new version and login state notices
    public void addNotice()
    {
        // Clears any earlier registration first, so repeated calls from onCreate and onStart never
        // leave two receivers registered.
        removeNotice();

        IntentFilter filter = new IntentFilter();
        // Listens for ad-removal, new-version, login and logout notices.
        filter.addAction("AD_REMOVE_NOTICE");
        BaseActivity lastActivity = UpdateChecker.activity;
        filter.addAction("EZ_MT_NEW_VERSION_NOTICE");
        filter.addAction("com.midatia.rmaudiostudio.EZAudioCut_MT_Login_Notice");
        filter.addAction("com.midatia.rmaudiostudio.EZAudioCut_MT_Logout_Notice");

        mReceiver = new ScreenReceiver(8, this);

        if(Build.VERSION.SDK_INT >= 33)
        {
            // From API 33 the receiver is registered as not exported, so only broadcasts sent from
            // inside this app reach it.
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
    }

    public void removeNotice()
    {
        // Unregistering a receiver that is not registered throws, so this checks first; clearing
        // the field afterwards makes repeated calls harmless.
        if(mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        mReceiver = null;
    }

    /**
     * Must run after listView is assigned and before rows are clicked. When a header is added, the
     * ListView positions include it.
     */
    public void setupHeader() {
        if(useRuomuServer) {
            userInfoHeaderView = new UserInfoHeaderView(this);
            listView.addHeaderView(userInfoHeaderView);
            userInfoHeaderView.setOnClickListener(v -> onUserClicked());
        }
    }


    /**
     * Switch rows are matched by their localized title, so two switches sharing a title would both
     * run the first matching branch, and an unmatched title changes nothing. The item's checked
     * value must already hold the new state.
     */
    public void onSwitchItemBtnClick(SettingItem item)
    {
        boolean flag = item.checked;

        // auto play
        if(item.title.equals(getString(R.string.setting_auto_play))) {
            onSettingAutoPlay(flag);

            // auto lock
        } else if(item.title.equals(getString(R.string.setting_prevent_sleep))) {

            onSettingPreventSleep(flag);

            // share after export
        } else if(item.title.equals(getString(R.string.setting_share_after_export))) {

            onSettingShareAfterExport(flag);

            // force lossless export
        } else if(item.title.equals(getString(R.string.setting_force_LossLess))) {

            onSwitchLossLess(flag);

            // show classic waveform
        } else if(item.title.equals(getString(R.string.setting_classic_wav))) {

            onSettingClassic(flag);

            // show stereo waveform
        } else if(item.title.equals(getString(R.string.setting_stereo_wav))) {

            onSettingShowStereo(flag);

            // enable test in app purchases
        } else if(item.title.equals("Test_Enable_IAP")) {

            // Matched against a fixed, untranslated title instead of a string resource.
            onSettingEnableTest(flag);
        }
    }

    /**
     * The index must be in range for the models array; an out-of-range index throws. Switch rows
     * (type 3) are skipped because their own button handles them, while separators fall through to
     * callModelMethod, which ignores them because they have no method.
     */
    public void onItemCellClick(int index)
    {
        SettingItem item = getModels()[index];

        // switch cells are handled by their own button
        if(item.type == 3) {
            return;
        }

        callModelMethod(item);
    }

    /**
     * Clears the cache so getModels rereads preferences, purchase state and mCacheSize, then tells
     * the adapter to redraw.
     */
    public void reloadModels() {
        models = null;
        models = this.getModels();
        adapter.notifyDataSetChanged();
    }

    public void checkNewVersion() {
        // Sets the static activity before starting, as in onCreate. Unlike onCreate, this leaves
        // the task's notifyUser field unchanged.
        UpdateChecker.activity = this;
        new UpdateChecker().execute(new String[0]);
    }

}
