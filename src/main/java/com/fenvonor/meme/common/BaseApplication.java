/*
 * Gives the app one static application context, initializes ARouter in every process, and in the
 * main process alone runs the subclass's setup and then the registered module lifecycles.
 * Subclasses register module classes with registerAppModule. Calls made from initCreate count,
 * because initModuleApp runs right after it. Each registered class is instantiated reflectively,
 * given this context and started. From then on the class forwards low-memory, trim, configuration
 * and terminate callbacks to every module that was created.
 */
package com.fenvonor.meme.common;

import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDexApplication;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fenvonor.meme.common.app.CommonApplication;
import com.fenvonor.meme.common.util.ProcessUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseApplication extends MultiDexApplication {
    /**
     * Assigned in onCreate and null before then, so callers such as SpHelper must not run earlier.
     */
    private static Context sContext;

    /**
     * Read only once, by initModuleApp, so classes registered after initCreate returns are never
     * instantiated.
     */
    private List<Class<? extends CommonApplication>> businessModuleLifecycleClassList = new ArrayList<>();
    /**
     * Holds only modules whose instantiation succeeded; only these receive the forwarded
     * callbacks.
     */
    private List<CommonApplication> businessModuleLifecycleList = new ArrayList<>();


    public static Context getAppContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this.getApplicationContext();

        ARouter.init(this);
        // Runs in every process, before the main-process check, unlike initCreate.
        initCreateIgnoreProcess();
        if (ProcessUtil.isMainProcess(this)) {
            // Must come before initModuleApp so that registerAppModule calls made here are picked
            // up.
            initCreate();
            initModuleApp();
        }
    }

    protected abstract void initCreate();

    protected void initCreateIgnoreProcess(){

    }


    protected void registerAppModule(
            Class<? extends CommonApplication> moduleApplicationName) {
        this.businessModuleLifecycleClassList.add(moduleApplicationName);
    }

    private void initModuleApp() {
        for (Class<? extends CommonApplication> moduleLifecycleClass : this.businessModuleLifecycleClassList) {
            try {
                // Needs an accessible no-argument constructor; on failure the trace is printed,
                // that module is skipped and the loop goes on to the next.
                CommonApplication businessApplication= moduleLifecycleClass.newInstance();
                businessApplication.setContext(this);
                this.businessModuleLifecycleList.add(businessApplication);
                businessApplication.onCreate();
            } catch (IllegalAccessException | InstantiationException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // In non-main processes this list stays empty, so all four forwards do nothing there.
        for (CommonApplication businessApplication : this.businessModuleLifecycleList) {
            businessApplication.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        for (CommonApplication businessApplication : this.businessModuleLifecycleList) {
            businessApplication.onTrimMemory(level);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (CommonApplication businessApplication : this.businessModuleLifecycleList) {
            businessApplication.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for (CommonApplication businessApplication : this.businessModuleLifecycleList) {
            businessApplication.onTerminate();
        }
    }

}
