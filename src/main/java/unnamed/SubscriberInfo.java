package unnamed;

import org.greenrobot.eventbus.SubscriberMethod;

/**
 * Describes one subscriber class and its EventBus subscriber methods.
 */
public interface SubscriberInfo {
    Class<?> getSubscriberClass();

    SubscriberMethod[] getSubscriberMethods();

    SubscriberInfo getSuperSubscriberInfo();
}
