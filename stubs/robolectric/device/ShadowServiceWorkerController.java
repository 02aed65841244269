/*
 * Stand-in for the WebView's service-worker controller under Robolectric, which has none: one
 * controller for the process that keeps the client set on it, so that a test can send a service
 * worker's request through it. Tests and the start example use it through robolectric.properties.
 */
package device;

import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ServiceWorkerController.class)
public class ShadowServiceWorkerController {
    public static final class Controller extends ServiceWorkerController {
        public volatile ServiceWorkerClient client;

        @Override
        public ServiceWorkerWebSettings getServiceWorkerWebSettings() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setServiceWorkerClient(ServiceWorkerClient client) {
            this.client = client;
        }
    }

    public static final Controller controller = new Controller();

    @Implementation
    protected static ServiceWorkerController getInstance() {
        return controller;
    }
}
