package com.pelrara.sametime.lookup;

import com.pelrara.sametime.community.CommunityService;
import com.pelrara.sametime.community.Login;
import com.pelrara.sametime.core.comparch.DuplicateObjectException;
import com.pelrara.sametime.core.comparch.STComp;
import com.pelrara.sametime.core.comparch.STCompApi;
import com.pelrara.sametime.core.comparch.STCompPart;
import com.pelrara.sametime.core.comparch.STEvent;
import com.pelrara.sametime.core.comparch.STSession;
import com.pelrara.sametime.core.types.STGroup;
import com.pelrara.sametime.core.types.STId;
import com.pelrara.sametime.core.types.STUser;
import com.pelrara.sametime.core.types.STUserInstance;
import com.pelrara.sametime.core.util.Debug;

import java.util.Hashtable;

/**
 * Session component that turns name-resolution and group-content requests into session events and
 * routes the replies back to the caller that asked. Resolver and GroupContentGetter call
 * sendResolveRequest or sendGroupContentRequest, which store the caller, plus the names or group,
 * under a fresh request id in Hashtables before sending. processSTEvent sorts incoming events by
 * class, and the handlers remove the pending entries by id and fire the caller's listeners.
 * Resolve results also pass through deliverMatch, which needs a logged-in user to qualify matches
 * with the community name.
 */
public class LookupComp extends STComp
    implements LookupService {

    public LookupComp(STSession session)
        throws DuplicateObjectException {
        // Registers itself under the service name, then looks up the community service by name; if
        // that is not loaded yet, componentLoaded fills it in later.
        super("com.pelrara.sametime.lookup.LookupComp", session);
        pendingGetters = new Hashtable();
        pendingGroups = new Hashtable();
        pendingResolvers = new Hashtable();
        pendingNames = new Hashtable();
        helper = new LookupComponent(session);
        session.registerComponent(getName(), this);
        this.session = session;
        communityService = (CommunityService)session.getCompApi("com.pelrara.sametime.community.STBase");
    }

    protected void dispatchResolveEvent(ResolveNamesEvent event) {
        // Handled events are marked consumed; other ids are ignored.
        switch(event.getId()) {
        case ResolveNamesEvent.RESOLVE_NAMES_FAILED: 
            deliverFailed(event);
            event.setConsumed(true);
            return;

        case ResolveNamesEvent.NAMES_RESOLVED: 
            deliverResolved(event);
            event.setConsumed(true);
            return;

        default:
            return;
        }
    }

    protected void sendResolveRequest(String names[], boolean onlyUnique, boolean exhaustiveLookup, boolean resolveUsers, boolean resolveGroups, Resolver resolver) {
        // The names are kept because a failure reply carries only the id and a reason;
        // deliverFailed reads them back to tell listeners which names failed.
        Integer requestId = STCompPart.getUniqueId();
        pendingResolvers.put(requestId, resolver);
        pendingNames.put(requestId, names);
        sendEvent(new ResolveNamesEvent(this, ResolveNamesEvent.RESOLVE_NAMES, requestId, names, onlyUnique, exhaustiveLookup, resolveUsers, resolveGroups));
    }

    /**
     * Events of any other class go to the base class unchanged.
     */
    protected void processSTEvent(STEvent event) {
        if(event instanceof ResolveNamesEvent)
            dispatchResolveEvent((ResolveNamesEvent)event);
        else
        if(event instanceof GroupContentEvent)
            dispatchGroupContentEvent((GroupContentEvent)event);
        else
            super.processSTEvent(event);
    }

    public Resolver createResolver(boolean onlyUnique, boolean exhaustiveLookup, boolean resolveUsers, boolean resolveGroups) {
        return new Resolver(this, onlyUnique, exhaustiveLookup, resolveUsers, resolveGroups);
    }

    /**
     * Turns one ResolveResult into a single listener call, or none: nothing fires if no login or
     * user instance exists yet, or if a single match is neither user nor group. A nonzero status
     * fails with that status, no matches fails with a fixed code, several matches give a conflict,
     * and one match resolves.
     */
    protected void deliverMatch(Resolver resolver, ResolveResult result) {
        Login login = communityService.getLogin();
        if(login == null)
            return;
        STUserInstance myUserInstance = login.getMyUserInstance();
        if(myUserInstance == null)
            return;
        // When this name is not empty, matched users and groups are rebuilt with ids in this
        // community; in the conflict branch only users are rewritten.
        String communityName = myUserInstance.getCommunityName();
        String failedNames[] = new String[1];
        failedNames[0] = result.m_resolveString;
        if(result.m_statusCode != 0) {
            resolver.fireResolveFailed(failedNames, result.m_statusCode);
        } else
        if(result.m_matches.length == 0) {
            resolver.fireResolveFailed(failedNames, -2147287040);
        } else
        if(result.m_matches.length > 1) {
            if(!communityName.equals("")) {
                for(int i = 0; i < result.m_matches.length; i++)
                    if(result.m_matches[i] instanceof STUser)
                        result.m_matches[i] = qualifyUser((STUser)result.m_matches[i], communityName);

            }
            // The conflict event carries the whole matches array, which the loop above has changed
            // in place.
            resolver.fireResolveConflict(result.m_resolveString, result.m_matches);
        } else
        if(result.m_matches[0] instanceof STUser) {
            STUser user = (STUser)result.m_matches[0];
            if(!communityName.equals("") && (result.m_matches[0] instanceof STUser))
                user = qualifyUser((STUser)result.m_matches[0], communityName);
            resolver.fireResolved(result.m_resolveString, user);
        } else
        if(result.m_matches[0] instanceof STGroup) {
            STGroup group = (STGroup)result.m_matches[0];
            if(!communityName.equals("") && (result.m_matches[0] instanceof STGroup))
                group = qualifyGroup((STGroup)result.m_matches[0], communityName);
            resolver.fireResolved(result.m_resolveString, group);
        }
    }

    void onGroupContentFailed(GroupContentEvent event) {
        // Both tables are cleared before firing; the assert expects the id to have come from
        // sendGroupContentRequest.
        Integer requestId = event.getRequestId();
        GroupContentGetter getter = (GroupContentGetter)pendingGetters.remove(requestId);
        STGroup group = (STGroup)pendingGroups.remove(requestId);
        Debug.stAssert(getter != null && group != null);
        getter.fireQueryGroupContentFailed(event);
    }

    private STGroup qualifyGroup(STGroup group, String communityName) {
        // Keeps the original id string, name and description but replaces the community.
        return new STGroup(new STId(group.getId().getId(), communityName), group.getName(), group.getDesc());
    }

    void deliverFailed(ResolveNamesEvent event) {
        Integer requestId = event.getRequestId();
        Resolver resolver = (Resolver)pendingResolvers.remove(requestId);
        String names[] = (String[])pendingNames.remove(requestId);
        resolver.fireResolveFailed(names, event.getReason());
    }

    void deliverResolved(ResolveNamesEvent event) {
        // One reply covers every name in the request, so a resolver may get several callbacks, one
        // per result; for example, resolving two names where the first has one user match and the
        // second has two matches gives one resolved event and then one conflict event.
        Integer requestId = event.getRequestId();
        ResolveResult results[] = event.getResults();
        Resolver resolver = (Resolver)pendingResolvers.remove(requestId);
        pendingNames.remove(requestId);
        for(int i = 0; i < results.length; i++)
            deliverMatch(resolver, results[i]);

    }

    protected void dispatchGroupContentEvent(GroupContentEvent event) {
        // Same pattern as dispatchResolveEvent: marked consumed when handled, other ids ignored.
        switch(event.getId()) {
        case GroupContentEvent.GROUP_CONTENT_FAILED: 
            onGroupContentFailed(event);
            event.setConsumed(true);
            return;

        case GroupContentEvent.GOT_GROUP_CONTENT: 
            onGroupContentQueried(event);
            event.setConsumed(true);
            return;

        default:
            return;
        }
    }

    protected void start() {
        Debug.println(this + " Started");
    }

    protected void stop() {
        Debug.println(this + " Stopped");
    }

    public GroupContentGetter createGroupContentGetter() {
        return new GroupContentGetter(this);
    }

    private Hashtable pendingGetters;
    private CommunityService communityService;
    private STSession session;
    void onGroupContentQueried(GroupContentEvent event) {
        // The group entry is dropped too, though only the getter is needed to deliver the reply.
        Integer requestId = event.getRequestId();
        GroupContentGetter getter = (GroupContentGetter)pendingGetters.remove(requestId);
        pendingGroups.remove(requestId);
        Debug.stAssert(getter != null);
        getter.fireGroupContentQueried(event);
    }
    /**
     * Picks up the community service if it loaded after this component's constructor ran.
     */
    protected void componentLoaded(STCompApi api) {
        if(communityService == null && (api instanceof CommunityService))
            communityService = (CommunityService)api;
    }

    private Hashtable pendingGroups;
    private LookupComponent helper;
    private Hashtable pendingResolvers;
    private Hashtable pendingNames;

    /**
     * Like qualifyGroup, also carrying the nickname over.
     */
    private STUser qualifyUser(STUser user, String communityName) {
        return new STUser(new STId(user.getId().getId(), communityName), user.getName(), user.getDesc(), user.getNickName());
    }

    void sendGroupContentRequest(STGroup group, GroupContentGetter getter) {
        // Id 1 is the request form that GroupContentEvent's three-argument constructor asserts.
        Integer requestId = STCompPart.getUniqueId();
        pendingGetters.put(requestId, getter);
        pendingGroups.put(requestId, group);
        sendEvent(new GroupContentEvent(this, 1, requestId, group));
    }
}
