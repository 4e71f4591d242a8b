/*
 * Maps one row of the event table: a name, active and low-battery flags, and foreign keys to a
 * charging state and an output profile. Once a DaoSession is attached, the to-one getters load the
 * referenced PWCatChargingState or PWProfile and cache it together with the key it was loaded for,
 * loading again when the foreign-key field no longer matches that key. The to-many getter runs one
 * query for the event's input-profile links and keeps the list until resetInputProfiles clears it.
 * The setters for related objects write the object, the foreign key and the resolved key together
 * under the entity's lock, so a get right after a set returns the object that was set. delete,
 * update and refresh pass the entity to its own DAO and throw while it is detached.
 */
package com.ixvafen.profilewidget.db;

import de.greenrobot.dao.DaoException;

import java.util.List;

public class PWEvent {

    private Long id;
    private String name;
    private Boolean active;
    private Boolean batteryLow;
    private Long idChargingState;
    private Long idOutputProfile;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PWEventDao myDao;

    /**
     * The cached profile, valid only while outputProfile__resolvedKey equals idOutputProfile.
     */
    private PWProfile outputProfile;
    private Long outputProfile__resolvedKey;

    private PWCatChargingState chargingState;
    private Long chargingState__resolvedKey;

    /**
     * Stays null until the first getInputProfiles call, and again after resetInputProfiles.
     */
    private List<PWEventInputProfile> inputProfiles;

    public PWEvent() {
    }

    public PWEvent(Long id) {
        this.id = id;
    }

    public PWEvent(Long id, String name, Boolean active, Boolean batteryLow, Long idChargingState, Long idOutputProfile) {
        this.id = id;
        this.name = name;
        this.active = active;
        this.batteryLow = batteryLow;
        this.idChargingState = idChargingState;
        this.idOutputProfile = idOutputProfile;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so the active-entity calls below throw afterwards.
        myDao = daoSession != null ? daoSession.getPWEventDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public Boolean getBatteryLow() {
        return batteryLow;
    }

    public void setBatteryLow(Boolean batteryLow) {
        this.batteryLow = batteryLow;
    }

    public Long getIdChargingState() {
        return idChargingState;
    }

    public void setIdChargingState(Long idChargingState) {
        this.idChargingState = idChargingState;
    }

    public Long getIdOutputProfile() {
        return idOutputProfile;
    }

    public void setIdOutputProfile(Long idOutputProfile) {
        this.idOutputProfile = idOutputProfile;
    }

    /** To-one relationship, resolved on first access. */
    public PWProfile getOutputProfile() {
        Long __key = this.idOutputProfile;
        // If idOutputProfile is changed from 3 to 5 after a load, the resolved key is still 3 and
        // this call loads profile 5; while the id is null the resolved key stays null, so every
        // call goes back to the DAO.
        if (outputProfile__resolvedKey == null || !outputProfile__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PWProfileDao targetDao = daoSession.getPWProfileDao();
            PWProfile outputProfileNew = targetDao.load(__key);
            // The load runs outside the lock, and only the assignment of the object and its key
            // happens inside, so the two always change as a pair.
            synchronized (this) {
                outputProfile = outputProfileNew;
            	outputProfile__resolvedKey = __key;
            }
        }
        return outputProfile;
    }

    public void setOutputProfile(PWProfile outputProfile) {
        synchronized (this) {
            this.outputProfile = outputProfile;
            // Setting the resolved key to the new id marks the relation as already loaded, so the
            // next get returns this object without a query.
            idOutputProfile = outputProfile == null ? null : outputProfile.getId();
            outputProfile__resolvedKey = idOutputProfile;
        }
    }

    /** To-one relationship, resolved on first access. */
    public PWCatChargingState getChargingState() {
        Long __key = this.idChargingState;
        // The same key check as for the output profile: a changed idChargingState makes the next
        // call load the new charging state.
        if (chargingState__resolvedKey == null || !chargingState__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PWCatChargingStateDao targetDao = daoSession.getPWCatChargingStateDao();
            PWCatChargingState chargingStateNew = targetDao.load(__key);
            synchronized (this) {
                chargingState = chargingStateNew;
            	chargingState__resolvedKey = __key;
            }
        }
        return chargingState;
    }

    public void setChargingState(PWCatChargingState chargingState) {
        synchronized (this) {
            this.chargingState = chargingState;
            // Passing null clears the foreign key as well, and the matching null resolved key
            // makes the next get query again.
            idChargingState = chargingState == null ? null : chargingState.getId();
            chargingState__resolvedKey = idChargingState;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PWEventInputProfile> getInputProfiles() {
        if (inputProfiles == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PWEventInputProfileDao targetDao = daoSession.getPWEventInputProfileDao();
            // The links are looked up by this event's id, so an event that has not been saved yet
            // has no id to query by.
            List<PWEventInputProfile> inputProfilesNew = targetDao._queryPWEvent_InputProfiles(id);
            synchronized (this) {
                // Another thread may have filled the list while the query ran; the first list
                // stored is kept, so callers share one instance.
                if(inputProfiles == null) {
                    inputProfiles = inputProfilesNew;
                }
            }
        }
        return inputProfiles;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetInputProfiles() {
        inputProfiles = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Only an entity that has a session can be deleted; a new PWEvent has none until the DAO
        // attaches one.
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
