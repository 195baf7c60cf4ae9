/*
 * ObjectBox cursor that writes Mission objects. The nested Factory creates one cursor per
 * transaction handle, and property ids are cached from Mission_ when the class loads. put flattens
 * the entity's fields into a single native collect call, then copies the returned id into mid,
 * which getId later reads through the generated getter.
 */
package com.syviria.common.database;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class MissionCursor extends Cursor<Mission> {
  @Internal
  static final class Factory implements CursorFactory<Mission> {
    @Override
    public Cursor<Mission> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new MissionCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }

  private static final int __ID_sessionUrl = Mission_.sessionUrl.id;
  private static final int __ID_sessionContent = Mission_.sessionContent.id;
  private static final int __ID_timeStamp = Mission_.timeStamp.id;

  private static final Mission_.MissionIdGetter ID_GETTER = Mission_.__ID_GETTER;


  public MissionCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, Mission_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(Mission entity) {
    return ID_GETTER.getId(entity);
  }

  /**
   * Puts an object into its database table and stores the assigned ID back into the object.
   */
  @Override
  public final long put(Mission entity) {
    String sessionUrl = entity.getSessionUrl();
    // A property id of 0 tells the native call to skip that slot, so a null sessionUrl is stored
    // as absent rather than as a value.
    int __id4 = sessionUrl != null ? __ID_sessionUrl : 0;
    String sessionContent = entity.getSessionContent();
    int __id5 = sessionContent != null ? __ID_sessionContent : 0;

    // Only the two string slots and the first long slot (timeStamp) carry real ids; every other
    // slot is passed with id 0 and is skipped. A mid of 0 requests a new id.
    long __assignedId = collect313311(cursor, entity.getMid(), 3, __id4, sessionUrl, __id5, sessionContent, 0, null, 0, null, __ID_timeStamp, entity.getTimeStamp(), 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
    // Writing the id back makes a later put of the same object update that row instead of
    // inserting another.
    entity.setMid(__assignedId);
    return __assignedId;
  }
}
