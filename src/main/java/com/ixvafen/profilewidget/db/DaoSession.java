/*
 * Opens one greenDAO session over a SQLite database for four entity types: profiles, charging
 * states, events and event-to-input-profile links. For each type it copies the shared DaoConfig,
 * gives the copy an identity scope of the requested type, and builds the matching DAO bound to
 * this session. Entities loaded through those DAOs get this session, which they use to reach the
 * other DAOs when they resolve relations. clear() empties the identity scopes only and leaves the
 * database untouched.
 */
package com.ixvafen.profilewidget.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig pWProfileDaoConfig;
    private final DaoConfig pWCatChargingStateDaoConfig;
    private final DaoConfig pWEventDaoConfig;
    private final DaoConfig pWEventInputProfileDaoConfig;

    private final PWProfileDao pWProfileDao;
    private final PWCatChargingStateDao pWCatChargingStateDao;
    private final PWEventDao pWEventDao;
    private final PWEventInputProfileDao pWEventInputProfileDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope instead of changing the shared config;
        // the map must hold an entry for each of the four DAO classes or get returns null and this
        // line throws.
        pWProfileDaoConfig = daoConfigMap.get(PWProfileDao.class).clone();
        pWProfileDaoConfig.initIdentityScope(type);

        pWCatChargingStateDaoConfig = daoConfigMap.get(PWCatChargingStateDao.class).clone();
        pWCatChargingStateDaoConfig.initIdentityScope(type);

        pWEventDaoConfig = daoConfigMap.get(PWEventDao.class).clone();
        pWEventDaoConfig.initIdentityScope(type);

        pWEventInputProfileDaoConfig = daoConfigMap.get(PWEventInputProfileDao.class).clone();
        pWEventInputProfileDaoConfig.initIdentityScope(type);

        // The DAOs are built after their configs have their identity scopes, and each one receives
        // this session so the entities it loads can resolve relations.
        pWProfileDao = new PWProfileDao(pWProfileDaoConfig, this);
        pWCatChargingStateDao = new PWCatChargingStateDao(pWCatChargingStateDaoConfig, this);
        pWEventDao = new PWEventDao(pWEventDaoConfig, this);
        pWEventInputProfileDao = new PWEventInputProfileDao(pWEventInputProfileDaoConfig, this);

        // Registering maps each entity class to its DAO, which lets the base session's generic
        // operations find the right DAO for an entity object.
        registerDao(PWProfile.class, pWProfileDao);
        registerDao(PWCatChargingState.class, pWCatChargingStateDao);
        registerDao(PWEvent.class, pWEventDao);
        registerDao(PWEventInputProfile.class, pWEventInputProfileDao);
    }
    
    /**
     * After clearing, the next load of any entity reads it from the database again instead of
     * returning a cached instance.
     */
    public void clear() {
        pWProfileDaoConfig.getIdentityScope().clear();
        pWCatChargingStateDaoConfig.getIdentityScope().clear();
        pWEventDaoConfig.getIdentityScope().clear();
        pWEventInputProfileDaoConfig.getIdentityScope().clear();
    }

    public PWProfileDao getPWProfileDao() {
        return pWProfileDao;
    }

    public PWCatChargingStateDao getPWCatChargingStateDao() {
        return pWCatChargingStateDao;
    }

    public PWEventDao getPWEventDao() {
        return pWEventDao;
    }

    public PWEventInputProfileDao getPWEventInputProfileDao() {
        return pWEventInputProfileDao;
    }

}
