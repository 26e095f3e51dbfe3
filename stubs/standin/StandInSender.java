// Stand-in for a Bukkit server: a command sender that keeps and prints what it is told.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;

public class StandInSender implements CommandSender {
    public final List<String> messages = new ArrayList<>();
    private final String name;
    private final boolean op;

    StandInSender(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    @Override
    public boolean isOp() { return op; }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + message);
    }

    @Override
    public String getName() { return name; }
}
