/*
 * Finds a channel by id inside a category → group → channel hierarchy, using a lazily created
 * singleton and a plain nested linear scan.
 */
package app.channels;

import java.util.ArrayList;

import app.models.Channel;
import app.models.ChannelCategory;
import app.models.ChannelGroup;

public class ChannelLookup
{
    private static ChannelLookup instance;

    private ChannelLookup() {

    }

    private synchronized static void createInstance()
    {
        if (instance == null)
        {
            instance = new ChannelLookup();
        }
    }

    public static ChannelLookup getInstance()
    {
        if (instance == null) createInstance();
        return instance;
    }

    /**
     * Returns the first match in list order, or null if there is none. id must be non-null because
     * id.equals is called on it, while a channel with a null id simply never matches.
     */
    public Channel findChannel(ArrayList<ChannelCategory> channelCategories, String id){

        for(ChannelCategory c : channelCategories)
            for(ChannelGroup g : c.getGroups())
                for(Channel ch : g.getChannels())
                    if(id.equals(ch.getId()))
                        return ch;

        return null;
    }
}
