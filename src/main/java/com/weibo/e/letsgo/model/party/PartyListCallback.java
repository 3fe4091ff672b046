/*
 * Handles the response to PartyListManager.fetchActivities. Every outcome ends by calling the
 * owner's listener. Error, exception and timeout also show a network-error toast, while a server
 * failure only notifies. On success it parses the body, posts an UpdateIndexPartyDBEvent on the
 * default EventBus, and merges the parties into the owner's list according to the mode fixed at
 * construction.
 */
package com.weibo.e.letsgo.model.party;

import com.android.volley.VolleyError;
import com.weibo.e.letsgo.R;
import com.weibo.e.letsgo.fragments.party.event.UpdateIndexPartyDBEvent;
import com.weibo.e.letsgo.network.ResponseCallback;
import com.weibo.toast.CustomToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

final class PartyListCallback implements ResponseCallback {
  
  final int mode;
  final PartyListManager owner;
  
  PartyListCallback(PartyListManager owner, int mode) {
    this.owner = owner;
    this.mode = mode;
  }
  
  public final void onError(VolleyError error) {
    new StringBuilder("onError msg = ").append(error.getMessage());
    owner.listener.notifyHandler();
    CustomToast.makeText(owner.context, 3,
        owner.context.getString(R.string.error_msg_network_error)).show();
  }
  
  public final void onException(Exception exception) {
    new StringBuilder("onFailure msg = ").append(exception.getMessage());
    owner.listener.notifyHandler();
    CustomToast.makeText(owner.context, 3,
        owner.context.getString(R.string.error_msg_network_error)).show();
  }
  
  public final void onFailure(String reason) {
    owner.listener.notifyHandler();
  }
  
  public final void onSuccess(String result) {
    ListResult listResult = owner.parseResponse(result);
    UpdateIndexPartyDBEvent updateIndexPartyEvent = new UpdateIndexPartyDBEvent();
    // The event holds the same list object that the dedupe loop below prunes. Anything that reads
    // mParties after the merge therefore sees only the parties that were new to the owner.
    updateIndexPartyEvent.mParties = listResult.parties;
    updateIndexPartyEvent.mDeleteIds = listResult.deletedIds;
    EventBus.getDefault().post(updateIndexPartyEvent);
    // In REFRESH mode, deleted ids are removed first. Incoming parties the owner already holds are
    // then dropped and the rest go to the front, so held [A, B] with incoming [C, A] gives [C, A,
    // B].
    if (mode == ListMode.REFRESH) {
      owner.removeByIds(listResult.deletedIds);
      ArrayList untreated = listResult.parties;
      Iterator iterator = untreated.iterator();
      if (untreated != null) {
        while (iterator.hasNext()) {
          Party remoteParty = (Party) iterator.next();
          for (int i = 0; i < owner.parties.size(); i++) {
            Party localParty = (Party) owner.parties.get(i);
            // On a matching id the incoming copy is discarded, so the held Party object stays in
            // place and is not replaced by the fresher data.
            if (remoteParty.id.equals(localParty.id)) {
              iterator.remove();
            }
          }
        }
        owner.parties.addAll(0, untreated);
      }
    } else if (mode == ListMode.LOAD_MORE) {
      // a page shorter than the requested count ends the list
      if (listResult.parties.size() < 5) {
        owner.hasMore = false;
      }
      // In LOAD_MORE mode the same dedupe runs but the remainder is appended, so held [A, B] with
      // incoming [B, D] gives [A, B, D]. Deleted ids are not applied in this mode.
      ArrayList untreated = listResult.parties;
      Iterator iterator = untreated.iterator();
      if (untreated != null) {
        while (iterator.hasNext()) {
          Party remoteParty = (Party) iterator.next();
          for (int i = 0; i < owner.parties.size(); i++) {
            Party localParty = (Party) owner.parties.get(i);
            if (remoteParty.id.equals(localParty.id)) {
              iterator.remove();
            }
          }
        }
        owner.parties.addAll(untreated);
      }
    }
    // Both modes reach this call after the list has been updated.
    owner.listener.notifyHandler();
  }
  
  public final void onTimeout() {
    owner.listener.notifyHandler();
    CustomToast.makeText(owner.context, 3,
        owner.context.getString(R.string.error_msg_network_error)).show();
  }
}
