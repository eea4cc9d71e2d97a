/*
 * Wraps the string array bound to "user_agents", null until set.
 */
package feed.reader.app.model;

import h9.b_2;

public class UserAgents {

    @b_2("user_agents")
    public String [] userAgents = null;

}
