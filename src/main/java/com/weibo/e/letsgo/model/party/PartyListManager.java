/*
 * Keeps an ordered in-memory list of Party objects and pages it from the server five at a time.
 * Each fetch takes list_min_time from the acceptedTime of the first held party and list_max_time
 * from the last one. It then builds a method-0 request and hands it a callback:
 * OrganizedListLoader or JoinedListLoader for the user-scoped lists, and PartyListCallback for the
 * general list. Each callback calls parseResponse, merges the result into parties and then calls
 * listener.notifyHandler, so listener must be set first.
 */
package com.weibo.e.letsgo.model.party;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

import com.weibo.e.letsgo.network.ApiRequest;
import com.weibo.e.letsgo.network.api.ActivityApi;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PartyListManager {
  public String userId;
  
  /**
   * The callbacks insert refresh results at index 0 and append load-more results. That is why the
   * first and last elements bound the time window.
   */
  public ArrayList parties = new ArrayList<>();
  /**
   * Each loadMore and refresh call replaces this. fetchActivities never sets it, so an earlier
   * call must have done so.
   */
  public PartyListener listener;
  Context context;
  /**
   * Only the callbacks' LOAD_MORE branches change this flag, setting it false when a page holds
   * fewer than five parties. clear() does not reset it.
   */
  boolean hasMore = true;
  
  public PartyListManager(Context context) {
    // The loaders, API objects and error toasts all receive this application context, so no
    // caller's context is kept.
    this.context = context.getApplicationContext();
  }
  
  /**
   * Drops every held party whose id equals an entry of deletedIds, and entries must be Strings for
   * equals to match. For example, parties [A, B, C] with deletedIds ["B"] leave [A, C]. Null or
   * empty input returns at once.
   */
  void removeByIds(ArrayList deletedIds) {
    if (deletedIds == null || deletedIds.isEmpty()) return;
    Iterator ite = parties.iterator();
    while (ite.hasNext()) {
      Party party = (Party) ite.next();
      for (int i = 0; i < deletedIds.size(); i++) {
        if (party.id.equals(deletedIds.get(i))) {
          ite.remove();
        }
      }
    }
  }
  
  /**
   * Requests the "/1/me/organize" page for userId. With no held parties, both window bounds are
   * "0". Otherwise, if the first party's acceptedTime is 900 and the last one's is 500, the bounds
   * are "900" and "500". REFRESH sends since_time "0" with refresh set, while LOAD_MORE sends the
   * last party's acceptedTime as max_time.
   */
  private void fetchOrganized(int mode) {
    ActivityApi api = new ActivityApi(context);
    OrganizedListLoader loader = new OrganizedListLoader(this, context, mode);
    String minTime = null;
    String maxTime = null;
    if (parties.isEmpty()) {
      minTime = new String("0");
      maxTime = new String("0");
    } else {
      Party newPaty;
      newPaty = (Party) parties.get(0);
      minTime = newPaty.acceptedTime + "";
      newPaty = (Party) parties.get(parties.size() - 1);
      maxTime = newPaty.acceptedTime + "";
    }
    if (mode == ListMode.REFRESH) {
      String sinceTime = new String("0");
      String uid = userId;
      ApiRequest request = new ApiRequest(api.context);
      request.method = 0;
      request.tag = "/1/me/organize";
      request.refresh = true;
      request.putParam("uid", uid);
      request.putParam("since_time", sinceTime);
      // The callbacks compare each page against this size of 5 when they set hasMore.
      request.putParam("count", "5");
      request.putParam("list_min_time", minTime);
      request.putParam("list_max_time", maxTime);
      request.send(loader, api.collector);
    } else if (mode == ListMode.LOAD_MORE) {
      String uid = userId;
      ApiRequest request = new ApiRequest(api.context);
      request.method = 0;
      request.tag = "/1/me/organize";
      request.putParam("uid", uid);
      request.putParam("max_time", maxTime);
      request.putParam("count", "5");
      request.putParam("list_min_time", minTime);
      request.putParam("list_max_time", maxTime);
      request.send(loader, api.collector);
    }
  }
  
  /**
   * Uses the same windowing and parameters as fetchOrganized, but calls "/1/me/join" and answers
   * through JoinedListLoader.
   */
  private void fetchJoined(int mode) {
    ActivityApi api = new ActivityApi(context);
    JoinedListLoader loader = new JoinedListLoader(this, context, mode);
    String minTime = null;
    String maxTime = null;
    if (parties.isEmpty()) {
      minTime = new String("0");
      maxTime = new String("0");
    } else {
      Party newPaty;
      newPaty = (Party) parties.get(0);
      minTime = newPaty.acceptedTime + "";
      newPaty = (Party) parties.get(parties.size() - 1);
      maxTime = newPaty.acceptedTime + "";
    }
    if (mode == ListMode.REFRESH) {
      String sinceTime = new String("0");
      String uid = userId;
      ApiRequest request = new ApiRequest(api.context);
      request.method = 0;
      request.tag = "/1/me/join";
      request.refresh = true;
      request.putParam("uid", uid);
      request.putParam("since_time", sinceTime);
      request.putParam("count", "5");
      request.putParam("list_min_time", minTime);
      request.putParam("list_max_time", maxTime);
      request.send(loader, api.collector);
    } else if (mode == ListMode.LOAD_MORE) {
      String uid = userId;
      ApiRequest request = new ApiRequest(api.context);
      request.method = 0;
      request.tag = "/1/me/join";
      request.putParam("uid", uid);
      request.putParam("max_time", maxTime);
      request.putParam("count", "5");
      request.putParam("list_min_time", minTime);
      request.putParam("list_max_time", maxTime);
      request.send(loader, api.collector);
    }
  }
  
  /**
   * The index must lie in 0..size-1, or ArrayList.get throws.
   */
  public final Party getParty(int index) {
    return (Party) parties.get(index);
  }

  /**
   * Builds a ListResult from a list response. "data", "new_activities" and "deleted_ids" are
   * required, and so are each activity's activity_time, accepted_time, creator_avatar and poster.
   * Any exception, including one from a missing members array, prints the trace and returns null
   * rather than a partial result. Unlike parseDetail, this method does not read description,
   * status or creator mobile.
   */
  ListResult parseResponse(String jsonString) {
    ListResult result = new ListResult(this);
    try {
      JSONObject json = new JSONObject(jsonString);
      JSONArray newPartys = json.getJSONObject("data")
          .getJSONArray("new_activities");
      JSONArray deletedPartyIds = json.getJSONObject("data").getJSONArray(
          "deleted_ids");
      for (int i = 0; i < newPartys.length(); i++) {
        // Each Party starts from the constructor's placeholders, so any field not parsed below
        // keeps its placeholder value.
        Party party = new Party(context);
        JSONObject msg = (JSONObject) newPartys.get(i);
        party.id = msg.optString("id");
        party.topic = msg.optString("topic");
        party.creatorId = msg.optString("creator_id");
        party.activityTime = msg.getLong("activity_time");
        party.acceptedTime = msg.getLong("accepted_time");
        party.location = msg.optString("location");
        JSONArray memberArray = msg.optJSONArray("members");
        int acceptedCount = 0;
        for (int j = 0; j < memberArray.length(); j++) {
          JSONObject member = memberArray.optJSONObject(j);
          // Counts only status 1, so member statuses [1, 2, 1] give a joinedCount of 2.
          if (1 == member.optInt("status"))
            acceptedCount++;
        }
        party.joinedCount = acceptedCount;
        party.creatorNickname = msg.optString("creator_nickname");
        party.creatorAvatar = msg.getJSONObject("creator_avatar").optString("square");
        party.posterUrl = msg.getJSONObject("poster").optString("middle");
        result.parties.add(party);
      }
      for (int i = 0; i < deletedPartyIds.length(); i++) {
        result.deletedIds.add(deletedPartyIds.optString(i));
      }
    } catch (Exception e) {
      e.printStackTrace();
      result = null;
    }
    return result;
  }
  
  /**
   * Each public entry point stores the listener and then picks the endpoint and mode.
   */
  public final void loadMoreOrganized(PartyListener listener) {
    this.listener = listener;
    fetchOrganized(ListMode.LOAD_MORE);
  }
  
  public final void refreshOrganized(PartyListener listener) {
    this.listener = listener;
    fetchOrganized(ListMode.REFRESH);
  }
  
  public final void loadMoreJoined(PartyListener listener) {
    this.listener = listener;
    fetchJoined(ListMode.LOAD_MORE);
  }
  
  public final void refreshJoined(PartyListener listener) {
    this.listener = listener;
    fetchJoined(ListMode.REFRESH);
  }

  /**
   * Pages "/1/list2" with the same window rules as the user lists but without a uid. The response
   * goes through PartyListCallback, which also posts the database-update event.
   */
  public final void fetchActivities(int mode) {
    ActivityApi api = new ActivityApi(context);
    PartyListCallback cb = new PartyListCallback(this, mode);
    String minTime = null;
    String maxTime = null;
    if (parties.isEmpty()) {
      minTime = new String("0");
      maxTime = new String("0");
    } else {
      Party newPaty;
      newPaty = (Party) parties.get(0);
      minTime = newPaty.acceptedTime + "";
      newPaty = (Party) parties.get(parties.size() - 1);
      maxTime = newPaty.acceptedTime + "";
    }
    if (mode == ListMode.REFRESH) {
      String sinceTime = new String("0");
      ApiRequest request = new ApiRequest(api.context);
      request.method = 0;
      request.tag = "/1/list2";
      request.refresh = true;
      request.putParam("since_time", sinceTime);
      request.putParam("count", "5");
      request.putParam("list_min_time", minTime);
      request.putParam("list_max_time", maxTime);
      request.send(cb, api.collector);
    } else if (mode == ListMode.LOAD_MORE) {
      ApiRequest request = new ApiRequest(api.context);
      request.method = 0;
      request.tag = "/1/list2";
      request.putParam("max_time", maxTime);
      request.putParam("count", "5");
      request.putParam("list_min_time", minTime);
      request.putParam("list_max_time", maxTime);
      request.send(cb, api.collector);
    }
  }
  
  public final boolean isEmpty() {
    return (parties == null || parties.size() == 0);
  }
  
  public final void removeParties(ArrayList deletedIds) {
    removeByIds(deletedIds);
  }
  
  /**
   * Empties the list and sets userId to an empty string, leaving hasMore and listener as they are.
   */
  public final void clear() {
    if (parties != null) {
    	parties.clear();
    }
    userId = new String("");
  }
  
  /**
   * True if the list is null or hasMore is set. Because hasMore starts true, this returns true until
   * a short load-more page sets it false.
   */
  public final boolean hasMore() {
		return parties == null || hasMore;
	}
}
