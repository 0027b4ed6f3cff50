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
 * Lookup component. Every request gets a unique Integer id, and the caller waits in a pending
 * table under that id until a reply with the same id arrives.
 */
public class LookupComp extends STComp
    implements LookupService {

    public LookupComp(STSession stsession)
        throws DuplicateObjectException {
        // This name equals LookupService.COMP_NAME. Registering under it lets other components
        // find this one.
        super("com.pelrara.sametime.lookup.LookupComp", stsession);
        pendingGetters = new Hashtable();
        pendingGroups = new Hashtable();
        pendingResolvers = new Hashtable();
        pendingNames = new Hashtable();
        helper = null;
        helper = new LookupComponent(stsession);
        stsession.registerComponent(getName(), this);
        session = stsession;
        // If this is null, componentLoaded fills it in once a CommunityService is loaded.
        communityService = (CommunityService)stsession.getCompApi("com.pelrara.sametime.community.STBase");
    }

    protected void dispatchResolveEvent(ResolveNamesEvent resolvenamesevent) {
        // Handled events are marked consumed; other ids are ignored.
        switch(resolvenamesevent.getId()) {
        case ResolveNamesEvent.RESOLVE_NAMES_FAILED: 
            deliverFailed(resolvenamesevent);
            resolvenamesevent.setConsumed(true);
            return;

        case ResolveNamesEvent.NAMES_RESOLVED: 
            deliverResolved(resolvenamesevent);
            resolvenamesevent.setConsumed(true);
            return;

        default:
            return;
        }
    }

    /**
     * The names are kept by id because a failure reply carries only the id and a reason, yet
     * listeners need the names that failed.
     */
    protected void sendResolveRequest(String as[], boolean flag, boolean flag1, boolean flag2, boolean flag3, Resolver resolver) {
        Integer integer = STCompPart.getUniqueId();
        pendingResolvers.put(integer, resolver);
        pendingNames.put(integer, as);
        sendEvent(new ResolveNamesEvent(this, ResolveNamesEvent.RESOLVE_NAMES, integer, as, flag, flag1, flag2, flag3));
    }

    /**
     * Only the two lookup event types are handled here; everything else goes to the base class.
     */
    protected void processSTEvent(STEvent stevent) {
        if(stevent instanceof ResolveNamesEvent)
            dispatchResolveEvent((ResolveNamesEvent)stevent);
        else
        if(stevent instanceof GroupContentEvent)
            dispatchGroupContentEvent((GroupContentEvent)stevent);
        else
            super.processSTEvent(stevent);
    }

    public Resolver createResolver(boolean flag, boolean flag1, boolean flag2, boolean flag3) {
        return new Resolver(this, flag, flag1, flag2, flag3);
    }

    /**
     * Turns one result into at most one listener call: failed, conflict or resolved. With no login
     * or user instance the result is dropped silently.
     */
    protected void deliverMatch(Resolver resolver, ResolveResult resolveresult) {
        Login login = communityService.getLogin();
        if(login == null)
            return;
        STUserInstance stuserinstance = login.getMyUserInstance();
        if(stuserinstance == null)
            return;
        String s = stuserinstance.getCommunityName();
        String as[] = new String[1];
        as[0] = resolveresult.m_resolveString;
        // A non-zero status wins over any matches. Zero matches is reported as a failure with a
        // fixed reason code.
        if(resolveresult.m_statusCode != 0) {
            resolver.fireResolveFailed(as, resolveresult.m_statusCode);
        } else
        if(resolveresult.m_matches.length == 0) {
            resolver.fireResolveFailed(as, -2147287040);
        } else
        if(resolveresult.m_matches.length > 1) {
            // Users in a conflict list are replaced in place by copies carrying the local
            // community name when it is not blank. Groups are left unchanged.
            if(!s.equals("")) {
                for(int i = 0; i < resolveresult.m_matches.length; i++)
                    if(resolveresult.m_matches[i] instanceof STUser)
                        resolveresult.m_matches[i] = qualifyUser((STUser)resolveresult.m_matches[i], s);

            }
            resolver.fireResolveConflict(resolveresult.m_resolveString, resolveresult.m_matches);
        } else
        if(resolveresult.m_matches[0] instanceof STUser) {
            STUser stuser = (STUser)resolveresult.m_matches[0];
            if(!s.equals("") && (resolveresult.m_matches[0] instanceof STUser))
                stuser = qualifyUser((STUser)resolveresult.m_matches[0], s);
            resolver.fireResolved(resolveresult.m_resolveString, stuser);
        } else
        if(resolveresult.m_matches[0] instanceof STGroup) {
            STGroup stgroup = (STGroup)resolveresult.m_matches[0];
            if(!s.equals("") && (resolveresult.m_matches[0] instanceof STGroup))
                stgroup = qualifyGroup((STGroup)resolveresult.m_matches[0], s);
            resolver.fireResolved(resolveresult.m_resolveString, stgroup);
        }
    }

    /**
     * Both pending entries are removed before firing, so a repeated reply for the same id finds
     * nothing.
     */
    void onGroupContentFailed(GroupContentEvent groupcontentevent) {
        Integer integer = groupcontentevent.getRequestId();
        GroupContentGetter groupcontentgetter = (GroupContentGetter)pendingGetters.remove(integer);
        STGroup stgroup = (STGroup)pendingGroups.remove(integer);
        Debug.stAssert(groupcontentgetter != null && stgroup != null);
        groupcontentgetter.fireQueryGroupContentFailed(groupcontentevent);
    }

    /**
     * Builds a new group with the same id string but the given community. Name and description are
     * copied.
     */
    private STGroup qualifyGroup(STGroup stgroup, String s) {
        STId stid = new STId(stgroup.getId().getId(), s);
        return new STGroup(stid, stgroup.getName(), stgroup.getDesc());
    }

    /**
     * Reports every name from the original request as failed, with the reply's reason.
     */
    void deliverFailed(ResolveNamesEvent resolvenamesevent) {
        Integer integer = resolvenamesevent.getRequestId();
        Resolver resolver = (Resolver)pendingResolvers.remove(integer);
        String as[] = (String[])pendingNames.remove(integer);
        resolver.fireResolveFailed(as, resolvenamesevent.getReason());
    }

    /**
     * Each result is delivered on its own, so one request can fire several events of different
     * kinds.
     */
    void deliverResolved(ResolveNamesEvent resolvenamesevent) {
        Integer integer = resolvenamesevent.getRequestId();
        ResolveResult aresolveresult[] = resolvenamesevent.getResults();
        Resolver resolver = (Resolver)pendingResolvers.remove(integer);
        pendingNames.remove(integer);
        for(int i = 0; i < aresolveresult.length; i++)
            deliverMatch(resolver, aresolveresult[i]);

    }

    protected void dispatchGroupContentEvent(GroupContentEvent groupcontentevent) {
        switch(groupcontentevent.getId()) {
        case GroupContentEvent.GROUP_CONTENT_FAILED: 
            onGroupContentFailed(groupcontentevent);
            groupcontentevent.setConsumed(true);
            return;

        case GroupContentEvent.GOT_GROUP_CONTENT: 
            onGroupContentQueried(groupcontentevent);
            groupcontentevent.setConsumed(true);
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
    void onGroupContentQueried(GroupContentEvent groupcontentevent) {
        Integer integer = groupcontentevent.getRequestId();
        GroupContentGetter groupcontentgetter = (GroupContentGetter)pendingGetters.remove(integer);
        pendingGroups.remove(integer);
        Debug.stAssert(groupcontentgetter != null);
        groupcontentgetter.fireGroupContentQueried(groupcontentevent);
    }
    /**
     * Takes the community service only if the constructor found none.
     */
    protected void componentLoaded(STCompApi stcompapi) {
        if(communityService == null && (stcompapi instanceof CommunityService))
            communityService = (CommunityService)stcompapi;
    }

    private Hashtable pendingGroups;
    private LookupComponent helper;
    private Hashtable pendingResolvers;
    private Hashtable pendingNames;

    /**
     * Builds a new user with the same id string but the given community; other fields are copied.
     */
    private STUser qualifyUser(STUser stuser, String s) {
        STId stid = new STId(stuser.getId().getId(), s);
        return new STUser(stid, stuser.getName(), stuser.getDesc(), stuser.getNickName());
    }

    /**
     * The getter and the group are stored under a fresh id so the reply can be routed back.
     */
    void sendGroupContentRequest(STGroup stgroup, GroupContentGetter groupcontentgetter) {
        Integer integer = STCompPart.getUniqueId();
        pendingGetters.put(integer, groupcontentgetter);
        pendingGroups.put(integer, stgroup);
        sendEvent(new GroupContentEvent(this, 1, integer, stgroup));
    }
}
