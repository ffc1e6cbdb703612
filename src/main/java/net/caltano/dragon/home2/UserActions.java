/*
 * Thin wrappers that turn home-screen actions into UserRequest calls. Each builds a new
 * UserRequest from the context alone, so no result callback is passed.
 */
package net.caltano.dragon.home2;

import android.content.Context;

import net.caltano.conf.user.UserRequest;

class UserActions {

    // 打开记录列表
    public static void openRecord(Context context){
        new UserRequest(context).requestLevelRecords();
    }

    public static void openDetail(Context context,int detailId) {
        new UserRequest(context).requestUpgrade(detailId);
    }

    /**
     * HomeFragment calls this with the level id and action id taken from the same level record.
     */
    public static void openAction(Context context,int levelId, int actionId) {
        new UserRequest(context).buyItem(levelId,actionId);
    }

    // 打开规则
    public static void openRules(Context context){
        new UserRequest(context).requestLevelRules();
    }
}
