package com.ixvafen.profilewidget.db;

/**
 * Charging state entity; only its id is stored.
 */
public class PWCatChargingState {

    private Long id;

    public PWCatChargingState(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
