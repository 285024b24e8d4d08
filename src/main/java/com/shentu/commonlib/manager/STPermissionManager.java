package com.shentu.commonlib.manager;

/** Runtime permission requests; the lobby keeps a field of this type and requests none yet. */
public class STPermissionManager {
}
