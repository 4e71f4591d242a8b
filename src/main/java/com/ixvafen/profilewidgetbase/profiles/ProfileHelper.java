/*
 * Keeps one DAO session over the "pw-db" SQLite database in static fields and offers profile
 * queries and edits sorted by the ListOrder column. init must run before any other method, because
 * every other method goes through sProfileDao. ListOrder values are kept at 10, 20, 30 and so on.
 * New profiles take the next slot at the end, and deletes and moves renumber the whole list back
 * to that spacing.
 */
package com.ixvafen.profilewidgetbase.profiles;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixvafen.profilewidget.db.DaoMaster;
import com.ixvafen.profilewidget.db.DaoSession;
import com.ixvafen.profilewidget.db.PWProfile;
import com.ixvafen.profilewidget.db.PWProfileDao;

import java.util.List;

public class ProfileHelper {

    private static Context sContext;
    private static DaoSession sDaoSession;
    private static PWProfileDao sProfileDao;

    public static void init(Context context) {
        sContext = context;

        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "pw-db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        sDaoSession = daoMaster.newSession();

        sProfileDao = sDaoSession.getPWProfileDao();
    }


    public static List<PWProfile> getProfiles() {
        return sProfileDao.queryBuilder().orderAsc(PWProfileDao.Properties.ListOrder).list();
    }

    public static PWProfile getProfile(Long idProfile) {
        return sProfileDao.load(idProfile);
    }

    public static Long getNumProfiles() {
        return sProfileDao.count();
    }

    public static void addProfile(PWProfile profile) {
        // Places the profile after the last one, assuming the spacing holds. With 3 stored
        // profiles the count is 3, so it gets (3+1)*10 = 40.
        profile.setListOrder((getNumProfiles().intValue()+1)*10);
        sProfileDao.insert(profile);
    }

    public static void deleteProfile(Long idProfile) {
        sProfileDao.deleteByKey(idProfile);

        // Closes the gap the deleted row leaves. Orders 10, 20, 30 with the middle one deleted
        // become 10, 20.
        renumberProfiles();
    }

    private static void renumberProfiles() {
        List<PWProfile> profiles = ProfileHelper.getProfiles();

        for(int i=0; i<profiles.size(); i++)
            profiles.get(i).setListOrder((i+1)*10);
        // All renumbered rows are written in one transaction, so a failure does not leave the list
        // half renumbered.
        sProfileDao.updateInTx(profiles);
    }

    public static void moveProfile(int oldPosition, int newPosition) {
        List<PWProfile> profiles = ProfileHelper.getProfiles();
        // Both positions are indexes into the list sorted by ListOrder. An index outside the list
        // makes get throw before anything is written.
        PWProfile profile = profiles.get(oldPosition);

        // The +5 places the profile between two slots until renumberProfiles runs: after the one at
        // newPosition when moving down, before it when moving up. With orders 10, 20, 30, moving
        // index 0 to index 2 gives 35, which sorts after 30, and index 2 to index 0 gives 5.
        profile.setListOrder((newPosition + (newPosition > oldPosition ? 1 : 0))*10 + 5);
        sProfileDao.update(profile);

        renumberProfiles();
    }

}
