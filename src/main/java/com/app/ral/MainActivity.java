/*
 * Hosts three pages (home, room, me) in a ViewPager that only gets its adapter once the server
 * returns data. The box list is fetched first; if it has entries, MQTT is started and the system
 * state for App.selectBoxDeviceNo is requested. That state builds the HomeFragment and a fresh
 * pager adapter. A local broadcast restarts this chain, and a popup menu switches pages. The
 * inherited fragment field tracks the current page so that activity results and permission results
 * can be forwarded to it. onDestroy undoes the receiver, the upgrade service and the MQTT
 * connection.
 */
package com.app.ral;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.app.devlib.app.App;
import com.app.devlib.base.BaseActivity;
import com.app.devlib.biz.BoxBiz;
import com.app.devlib.listeners.OnHttpRequestListListener;
import com.app.devlib.listeners.OnHttpRequestListener;
import com.app.devlib.models.BoxBean;
import com.app.devlib.models.SystemStateBean;
import com.app.devlib.service.VersionUpgradeService;
import com.app.devlib.util.SharedPrefUtils;
import com.app.devlib.util.ToastUtils;
import com.app.devlib.util.mqtt.MqttBiz;
import com.app.ral.home.HomeFragment;
import com.app.ral.me.MeFragment;
import com.app.ral.room.RoomFragment;
import com.app.ral.views.MenuPop;
import com.app.ral.views.dialogs.VersionUpGradeDialog;

import java.util.List;

public class MainActivity extends BaseActivity {

    private View btn_menu;

    private ViewPager viewpager;

    /**
     * Stays null until refreshSystemState gets a non-null SystemStateBean, because HomeFragment is
     * built from that data.
     */
    private HomeFragment homeFragment;

    /**
     * Room and me pages are created up front; they need no server data.
     */
    private RoomFragment roomFragment = new RoomFragment();

    private MeFragment meFragment = new MeFragment();

    private VersionUpGradeDialog upGradeDialog;

    private MenuPop menuPop;


    @Override
    public void initViews() {
        btn_menu = getView(R.id.btn_menu);
        viewpager = (ViewPager) getView(R.id.viewpager);
    }

    @Override
    public void initListeners() {
        btn_menu.getLayoutParams().width = getViewWidth(160);
        btn_menu.getLayoutParams().height = getViewWidth(160);
        btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses any popup still open before building a new one, so at most one menu
                // exists at a time.
                if (null != menuPop) {
                    menuPop.dismiss();
                    menuPop = null;
                }
                menuPop = new MenuPop(MainActivity.this);
                menuPop.setMenuSelectListener(new MenuPop.OnMenuSelectListener() {
                    @Override
                    public void onMenuSelected(int index) {
                        changeMenu(index);
                    }
                });
                menuPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        showPopBg(false);
                    }
                });

                // Anchors the menu 200 px right of the button and lifts it by getViewHeight(10),
                // then dims the window; the dismiss listener above restores it.
                menuPop.showAsDropDown(v, 200, -getViewHeight(10));
                showPopBg(true);
            }
        });

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // The first argument is the leftmost visible page, so fragment follows the page
                // under the user's finger while scrolling. For example, i == 1 selects
                // roomFragment.
                if (i == 0) {
                    fragment = homeFragment;
                } else if (i == 1) {
                    fragment = roomFragment;
                } else {
                    fragment = meFragment;
                }
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        //注册广播
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("com.app.ral.CHANGE_BOX_ACTION"));

    }

    private void showPopBg(boolean show) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // An alpha of 0.7 dims the activity while the menu shows, and 1f restores it.
        // FLAG_DIM_BEHIND is added in both cases.
        lp.alpha = show ? 0.7f : 1f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    @Override
    public void initDatas() {
        // Kept in a field so onRequestPermissionsResult can start the upgrade once install
        // permission is granted.
        upGradeDialog = new VersionUpGradeDialog(this).setUpgradeUrl("https://downloads.media-app.example/app/release-v211.apk");
        refreshBoxs();
    }

    private void refreshBoxs() {
        //开始请求设备列表
        BoxBiz.getBoxs(this, new OnHttpRequestListListener<BoxBean>() {
            @Override
            public void onResult(int code, String msg, List<BoxBean> data) {
                // A null or empty list stops the chain here, so MQTT is not started and the pager
                // keeps no adapter.
                if (null != data && !data.isEmpty()) {
                    MqttBiz.initMqtt(MainActivity.this);
                    refreshSystemState(false);
                }
            }
        });
    }

    /**
     * Registered in initListeners for the change-box action and unregistered in onDestroy. Each
     * broadcast reruns the whole box, state and pager setup.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshBoxs();
        }
    };

    private void refreshSystemState(boolean isGetNextBox) {
        BoxBiz.getSystemState(this, App.selectBoxDeviceNo, new OnHttpRequestListener<SystemStateBean>() {
            @Override
            public void onResult(int code, String msg, SystemStateBean data) {
                if (null != data) {
                    MqttBiz.initMqtt(MainActivity.this);
                    homeFragment = new HomeFragment(data);
                    fragment = homeFragment;
                    // Each successful response builds a new HomeFragment and a new adapter, so a
                    // second refresh replaces all three pages rather than updating them.
                    viewpager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
                } else {
                    if (isGetNextBox) {
                        SharedPrefUtils.saveData(getApplicationContext(), "select_box", null);
                        refreshBoxs();
                    }
                }
            }
        });
    }

    private void changeMenu(int index) {
        switch (index) {
            case 0:
                // Passes the current page and the target page to switchContent. Indexes outside 0
                // to 2 do nothing.
                switchContent(fragment, homeFragment);
                break;

            case 1:
                switchContent(fragment, roomFragment);

                break;

            case 2:
                switchContent(fragment, meFragment);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        // Only RESULT_OK results reach the current page; any other result code returns early.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 111: 安装权限请求
        if (requestCode == 111) {
            // For request 111, a granted first result starts the upgrade and returns before super.
            // A denial falls through to super only. Every other code goes to the current page
            // first and then to super.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (null != upGradeDialog)
                    upGradeDialog.startVersionUpGrade();
                return;
            }
        } else {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //FragmentStatePagerAdapter 节省内存、每次显示的时候都会加载
    class FragmentAdapter extends FragmentStatePagerAdapter {

        //必须实现的方法,fm 是一个 FragmentManager
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        //返回每一页是哪个 Fragment
        @Override
        public Fragment getItem(int position) {
            // Maps 0 to home, 1 to room, and any other position to me. With getCount fixed at 3,
            // that means position 2.
            return position == 0 ? homeFragment : position == 1 ? roomFragment : meFragment;
        }

        //总共有多少个 Fragment
        @Override
        public int getCount() {
            return 3;
        }

        //数据变化需要重新设置数据的时候让每一页重新加载
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-create every page whenever the adapter is
            // notified of a change.
            return POSITION_NONE;
        }
    }

    /**
     * Time of the last back press that showed the exit hint. Starting at 0 makes the first press
     * always show the hint.
     */
    long exitTime = 0;

    @Override
    public void onBackPressed() {
        // The window is 2000 ms. A press at t followed by one at t+1500 finishes the activity and
        // exits the process. A second press at t+2500 shows the hint again and resets exitTime.
        if (System.currentTimeMillis() - exitTime > 2000) {
            ToastUtils.showShort(getApplicationContext(), getString(R.string.double_click_exit));
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver before teardown so no late broadcast restarts a refresh. The
        // upgrade service is stopped and MQTT disconnected before super.onDestroy.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        //停止下载服务
        stopService(new Intent(this, VersionUpgradeService.class));
        //主动关闭 MQTT 连接
        MqttBiz.disconnect(true);
        super.onDestroy();
    }

    @Override
    public int getContentView() {
        return R.layout.main_layout;
    }
}
