// Stand-in server (no Bukkit counterpart): the shared code behind each revision's thin
// net.minecraft.server stand-ins. Packets carry component JSON to the stand-in player.
package standin;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public final class Nms {
    private Nms() {
    }

    /** What each revision's IChatBaseComponent is here: component JSON. */
    public interface Json {
        String json();
    }

    public static String text(Json component) {
        // Hover and click events are lost in this legacy text, whereas a real client keeps them.
        return BaseComponent.toLegacyText(ComponentSerializer.parse(component.json()));
    }

    public abstract static class Packet {
        abstract void deliver(SPlayer player);
    }

    public static class TitlePacket extends Packet {
        private final String action;
        private final Json component;

        protected TitlePacket(String action, Json component) {
            this.action = action;
            this.component = component;
        }

        /** The fade-in, stay and fade-out timings: nothing to show. */
        protected TitlePacket(int fadeIn, int stay, int fadeOut) {
            // The timings are dropped, so this packet shows nothing, whereas a real client applies
            // them to later titles.
            this("TIMES", null);
        }

        @Override
        void deliver(SPlayer player) {
            if (action.equals("TITLE")) {
                player.show("title", text(component));
            } else if (action.equals("SUBTITLE") && !ChatColor.stripColor(text(component)).isEmpty()) {
                player.show("subtitle", text(component));
            } else if (action.equals("ACTIONBAR")) {
                Out.actionbar(player.getName(), text(component));
            }
        }
    }

    public static class ChatPacket extends Packet {
        private final Json component;
        private final boolean actionbar;

        /** Position 2 (GAME_INFO) is the action bar. */
        protected ChatPacket(Json component, int position) {
            this.component = component;
            this.actionbar = position == 2;
        }

        @Override
        void deliver(SPlayer player) {
            if (actionbar) {
                Out.actionbar(player.getName(), text(component));
            } else {
                player.sendMessage(text(component));
            }
        }
    }

    public static class Connection {
        private final SPlayer player;

        protected Connection(Player player) {
            this.player = (SPlayer) player;
        }

        public void sendPacket(Packet packet) {
            packet.deliver(player);
        }
    }
}
