package com.shentu.commonlib.serice;

public class STRouterUtil {
    private static STRouter router;

    public static void setRouter(STRouter stRouter) {
        router = stRouter;
    }

    public static STRouter getRouter() {
        return router;
    }
}
