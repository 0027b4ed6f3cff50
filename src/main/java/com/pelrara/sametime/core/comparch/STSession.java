package com.pelrara.sametime.core.comparch;

import com.pelrara.sametime.core.util.Debug;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A named session that holds components by name. The events that the parts of a component send
 * each other are delivered one at a time, in order, on the session's own event thread.
 */
public class STSession implements Runnable {
	private String name;
	private Hashtable components = new Hashtable();
	private Hashtable impls = new Hashtable();
	/**
	 * Both parts of each component, in the order they were registered.
	 */
	private Vector parts = new Vector();
	/**
	 * Copy-on-write, as the components' listener Vectors.
	 */
	private Vector componentListeners = new Vector();
	private Hashtable properties = new Hashtable();
	private Vector eventQueue = new Vector();
	private Thread eventThread;

	public STSession(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Loads each component by its class name; the class has a constructor that takes the session
	 * and registers the component.
	 */
	public void loadComponents(String[] classNames) throws Exception {
		for (int i = 0; i < classNames.length; i++) {
			Class.forName(classNames[i]).getConstructor(new Class[] { STSession.class })
					.newInstance(new Object[] { this });
		}
	}

	/**
	 * Starts the parts of every component, in the order they were registered.
	 */
	public void start() {
		Enumeration e = ((Vector) parts.clone()).elements();
		while (e.hasMoreElements()) {
			((STCompPart) e.nextElement()).start();
		}
	}

	public void stop() {
		Enumeration e = ((Vector) parts.clone()).elements();
		while (e.hasMoreElements()) {
			((STCompPart) e.nextElement()).stop();
		}
	}

	/**
	 * Every part of every component and every ComponentListener hear componentLoaded for the new
	 * component; the new component's parts also hear it for each component loaded before.
	 */
	public void registerComponent(String compName, STCompApi comp) throws DuplicateObjectException {
		Vector before;
		synchronized (this) {
			if (components.get(compName) != null) {
				throw new DuplicateObjectException(compName);
			}
			before = new Vector(components.values());
			components.put(compName, comp);
			if (comp instanceof STCompPart) {
				parts.addElement(comp);
			}
		}
		Debug.println(4, "STSession.registerComponent : " + compName);
		Enumeration e = ((Vector) parts.clone()).elements();
		while (e.hasMoreElements()) {
			((STCompPart) e.nextElement()).componentLoaded(comp);
		}
		e = componentListeners.elements();
		while (e.hasMoreElements()) {
			((ComponentListener) e.nextElement()).componentLoaded(comp);
		}
		Object impl = impls.get(compName);
		e = before.elements();
		while (e.hasMoreElements()) {
			STCompApi old = (STCompApi) e.nextElement();
			if (comp instanceof STCompPart) {
				((STCompPart) comp).componentLoaded(old);
			}
			if (impl != null) {
				((STCompPart) impl).componentLoaded(old);
			}
		}
	}

	synchronized void registerImpl(String compName, STCompImpl impl) throws DuplicateObjectException {
		if (impls.get(compName) != null) {
			throw new DuplicateObjectException(compName);
		}
		impls.put(compName, impl);
		parts.addElement(impl);
	}

	public STCompApi getCompApi(String compName) {
		return (STCompApi) components.get(compName);
	}

	public synchronized void addComponentListener(ComponentListener l) {
		Vector v = (Vector) componentListeners.clone();
		v.addElement(l);
		componentListeners = v;
	}

	public synchronized void removeComponentListener(ComponentListener l) {
		Vector v = (Vector) componentListeners.clone();
		v.removeElement(l);
		componentListeners = v;
	}

	/**
	 * A value that the session's program and components share, such as its main frame.
	 */
	public Object getSessionProperty(String key) {
		return properties.get(key);
	}

	public void setSessionProperty(String key, Object value) {
		properties.put(key, value);
	}

	/**
	 * Queues the event for the other part of the sender's component.
	 */
	synchronized void postEvent(STCompPart from, STEvent event) {
		Object target = (from instanceof STCompImpl) ? components.get(from.getName()) : impls.get(from.getName());
		if (target == null) {
			Debug.println(2, "STSession.postEvent : no other part for " + from.getName());
			return;
		}
		eventQueue.addElement(new Object[] { target, event });
		if (eventThread == null) {
			eventThread = new Thread(this, "STSession " + name + " events");
			eventThread.setDaemon(true);
			eventThread.start();
		}
		notifyAll();
	}

	public void run() {
		while (true) {
			Object[] next;
			synchronized (this) {
				while (eventQueue.isEmpty()) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				next = (Object[]) eventQueue.firstElement();
				eventQueue.removeElementAt(0);
			}
			try {
				((STCompPart) next[0]).processSTEvent((STEvent) next[1]);
			} catch (RuntimeException e) {
				Debug.printException(1, "STSession : event failed", e);
			}
		}
	}
}
