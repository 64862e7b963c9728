package com.aliyun.openservices.ots.internal;

import com.aliyun.openservices.ots.model.PrimaryKeyRange;
import com.aliyun.openservices.ots.model.PrimaryKeyValue;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * OTS 的名称校验和提示文字
 */
public class OTSUtil {

    /** 表名、列名：字母或下划线开头，由字母、数字、下划线组成，最长 255 个字符 */
    private static final Pattern NAME_PATTERN = Pattern.compile("^[a-zA-Z_][a-zA-Z0-9_]{0,254}$");

    public static final ResourceManager OTS_RESOURCE_MANAGER = new ResourceManager();

    public static boolean nameValid(String name) {
        return name != null && NAME_PATTERN.matcher(name).matches();
    }

    public static void ensureNameValid(String name) {
        if (name == null) {
            throw new NullPointerException();
        }
        if (!nameValid(name)) {
            throw new IllegalArgumentException(OTS_RESOURCE_MANAGER.getString("NameInvalid") + name);
        }
    }

    public static boolean isPKInf(PrimaryKeyValue value) {
        return PrimaryKeyRange.INF_MAX.equals(value) || PrimaryKeyRange.INF_MIN.equals(value);
    }

    public static class ResourceManager {
        private final Map<String, String> messages = new HashMap<String, String>();

        ResourceManager() {
            messages.put("InfPKNotAllowed", "主键的值不能为无限大或者无限小。");
            messages.put("ValueLessThanZero", "值不能小于0。");
            messages.put("NameInvalid", "名称不合法：");
        }

        public String getString(String key) {
            String message = messages.get(key);
            return message != null ? message : key;
        }
    }
}
