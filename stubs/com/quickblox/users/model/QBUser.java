// Stand-in for the QuickBlox SDK's QBUser (com.quickblox.users.model): a QuickBlox user, known here
// only by its id.
package com.quickblox.users.model;

public class QBUser {

    private final Integer id;

    public QBUser(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }
}
