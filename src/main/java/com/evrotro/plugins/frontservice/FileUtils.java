/*
 * Makes sure a directory path exists, creating it and any missing parent directories when absent.
 */
package com.evrotro.plugins.frontservice;

import java.io.File;

class FileUtils {
    /**
     * 判断某个文件夹是否存在，不存在则主动创建
     *
     * @param path 文件夹路径
     * @return 文件夹已存在或创建成功
     */
    static boolean fileIsExist(String path) {
        File appDir = new File(path);
        if (appDir.exists()) {
            return true;
        }
        return appDir.mkdirs();
    }
}
