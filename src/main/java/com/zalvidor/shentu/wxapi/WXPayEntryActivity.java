package com.zalvidor.shentu.wxapi;

/** WeChat starts this activity with a pay answer, which WXEntryActivity passes on as .pay. */
public class WXPayEntryActivity extends WXEntryActivity {
}
