/*
 * Maps one row of the table linking events to the profiles they take as input, holding the ids of
 * both sides. With a DaoSession attached, getPWEvent and getPWProfile load the referenced entity
 * through the session's DAO and cache it next to the key it was loaded for, reloading when the id
 * field changes. Setting a related object writes the object, its id and the resolved key together
 * under the entity's lock. PWEvent.getInputProfiles returns lists of these links, queried by event
 * id.
 */
package com.ixvafen.profilewidget.db;

import de.greenrobot.dao.DaoException;

public class PWEventInputProfile {

    private Long id;
    private Long idEvent;
    private Long idProfile;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PWEventInputProfileDao myDao;

    /**
     * The cached profile counts only while pWProfile__resolvedKey equals idProfile; editing
     * idProfile directly makes the next get load again.
     */
    private PWProfile pWProfile;
    private Long pWProfile__resolvedKey;

    private PWEvent pWEvent;
    private Long pWEvent__resolvedKey;

    public PWEventInputProfile() {
    }

    public PWEventInputProfile(Long id) {
        this.id = id;
    }

    public PWEventInputProfile(Long id, Long idEvent, Long idProfile) {
        this.id = id;
        this.idEvent = idEvent;
        this.idProfile = idProfile;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // myDao follows the session, so passing null detaches the entity for delete, update and
        // refresh.
        myDao = daoSession != null ? daoSession.getPWEventInputProfileDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getIdEvent() {
        return idEvent;
    }

    public void setIdEvent(Long idEvent) {
        this.idEvent = idEvent;
    }

    public Long getIdProfile() {
        return idProfile;
    }

    public void setIdProfile(Long idProfile) {
        this.idProfile = idProfile;
    }

    /** To-one relationship, resolved on first access. */
    public PWProfile getPWProfile() {
        Long __key = this.idProfile;
        // For example, after setIdProfile changes the id from 2 to 7 the keys differ and profile 7
        // is loaded; a null idProfile keeps the resolved key null, so each call goes to the DAO.
        if (pWProfile__resolvedKey == null || !pWProfile__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PWProfileDao targetDao = daoSession.getPWProfileDao();
            PWProfile pWProfileNew = targetDao.load(__key);
            // The DAO load happens outside the lock, so only the two assignments are kept together
            // as a pair.
            synchronized (this) {
                pWProfile = pWProfileNew;
            	pWProfile__resolvedKey = __key;
            }
        }
        return pWProfile;
    }

    public void setPWProfile(PWProfile pWProfile) {
        synchronized (this) {
            this.pWProfile = pWProfile;
            // The id is taken from the given profile, so a profile that has not been saved sets a
            // null id here.
            idProfile = pWProfile == null ? null : pWProfile.getId();
            pWProfile__resolvedKey = idProfile;
        }
    }

    /** To-one relationship, resolved on first access. */
    public PWEvent getPWEvent() {
        Long __key = this.idEvent;
        // Same rule as the profile side, compared against idEvent.
        if (pWEvent__resolvedKey == null || !pWEvent__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PWEventDao targetDao = daoSession.getPWEventDao();
            PWEvent pWEventNew = targetDao.load(__key);
            synchronized (this) {
                pWEvent = pWEventNew;
            	pWEvent__resolvedKey = __key;
            }
        }
        return pWEvent;
    }

    public void setPWEvent(PWEvent pWEvent) {
        synchronized (this) {
            this.pWEvent = pWEvent;
            // Passing null clears idEvent as well, and the null resolved key makes the next get
            // query again.
            idEvent = pWEvent == null ? null : pWEvent.getId();
            pWEvent__resolvedKey = idEvent;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // A detached entity, for example one built with a constructor and never loaded or
        // inserted, throws here instead of reaching the database.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

}
