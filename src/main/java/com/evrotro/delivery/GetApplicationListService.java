/*
 * Reads the device's installed packages through PackageManager to answer two queries. getList
 * returns a JSON array of maps that describe the apps left after system and name-pattern
 * filtering. checkProhibitApp reports whether any installed package name appears in a JSON list
 * supplied by the caller. Both methods fetch the context from DCLoudApplicationImpl on every call
 * and keep no state between calls.
 */
package com.evrotro.delivery;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONArray;

import io.dcloud.application.DCLoudApplicationImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetApplicationListService {

    public String getList() {
        Context context = DCLoudApplicationImpl.self().getContext();
        PackageManager packageManager = context.getPackageManager();

        // 获取所有应用程序的信息
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

        // 排除系统应用程序和包名包含特定字符串的应用程序
        List<String> excludedPatterns = Arrays.asList("com.android", "com.miui", "com.vivo", "com.oppo","com.huawei","com.samsung","com.lenovo","com.sony","com.sec.","com.google",".android.");
        // contains() matches these patterns anywhere in the package name.
        List<Map<String, Object>> result = new ArrayList<>();

        for (PackageInfo packageInfo : installedPackages) {
            boolean isSystemApp = false;
            // For example, com.example.android.app is dropped by the ".android." pattern even when
            // it is not a system app.
            for (String pattern : excludedPatterns) {
                // The FLAG_SYSTEM test does not depend on the pattern, so a system app is excluded
                // on the first pass. With an empty pattern list the loop would never run, and
                // system apps would be kept.
                if (packageInfo.packageName.contains(pattern) || (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    isSystemApp = true;
                    break;
                }
            }
            if (!isSystemApp) {

                Map<String, Object> resultMap = new HashMap<>();
                // loadLabel returns a CharSequence, so appName holds that object until the list is
                // serialized to JSON.
                resultMap.put("appName", packageInfo.applicationInfo.loadLabel(packageManager));
                resultMap.put("packageName", packageInfo.packageName);
                resultMap.put("versionName", packageInfo.versionName);
                resultMap.put("versionCode", packageInfo.versionCode);

                result.add(resultMap);
            }
        }

        // 将结果转换为所需的格式
        return JSONArray.toJSONString(result);
    }

    public boolean checkProhibitApp(String apps) {
        Context context = DCLoudApplicationImpl.self().getContext();

        PackageManager packageManager = context.getPackageManager();

        // Matching below is on whole package names, because List.contains uses equals:
        // "com.example" does not match "com.example.app".
        List<String> prohibitApps = JSONArray.parseArray(apps, String.class);
        // 获取所有应用程序的信息
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

        for (PackageInfo packageInfo : installedPackages) {

            // Returns on the first match, so the rest of the packages are not checked.
            if (prohibitApps.contains(packageInfo.packageName)) return true;
        }
        // Also reached when the parsed list is empty or no installed package matches.
        return false;
    }
}
