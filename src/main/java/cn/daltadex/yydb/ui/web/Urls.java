/*
 * Holds the web page addresses the app loads, each built at compile time by appending a path to
 * one shared host constant.
 */
package cn.daltadex.yydb.ui.web;

public interface Urls {

    /**
     * Changing this one value moves every address below, since each of them concatenates it.
     */
    String HOST = "https://www.app-portal.example";


    /** 详情*/
    String DETAIL = HOST + "/app/product_detail?id=";
    /**
     * Addresses ending in "=" are incomplete; callers append an id, e.g. DETAIL followed by 42
     * ends in id=42.
     */
    String FOUND = HOST + "/App/found?vid=1";
    /** 注册 */
    String REGISTER = HOST + "/app/register";
    /** 关于夺宝 */
    String ABOUT = HOST + "/app/abount";
    /** 找回密码*/
    String GET_PASSWORD = HOST + "/app/get_password";
    /** 揭晓 */
    String NOTIFICATION = HOST + "/app/notice?vid=";
    /** 计算详情 */
    String CALC_DETAIL = HOST + "/app/calc_detail";
    /**常见问题*/
    String PROBLEM = HOST + "/app/problem";
    /**隐私保护声明*/
    String SECRECY = HOST +"/app/secrecy";
    /**网站声明与服务条款*/
    String SERVICE_RULE = HOST +"/app/service_rule";
    /**游戏规则*/
    String GAME_RULE = HOST +"/app/game_rule";
    /**交易流程*/
    String GAME_PROCESS = HOST +"/app/game_process";
    /**服务介绍*/
    String SERVICE = HOST +"/app/service";
    /**以往揭晓*/
    String DESCRIPTION=HOST +"/app/description";

}
