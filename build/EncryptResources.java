import java.io.File;
import java.nio.file.Files;

import unnamed.TextUtil;
import unnamed.XteaCipher;

/**
 * Build step: encrypts each readable resource text (name.xml) into the
 * name.enc that TextUtil.readResource decrypts, with the game's own cipher
 * and key. Arguments: the folder of the texts, the folder of the .enc files.
 */
public class EncryptResources {
    public static void main(String[] args) throws Exception {
        File out = new File(args[1]);
        out.mkdirs();
        XteaCipher cipher = new XteaCipher(TextUtil.RESOURCE_KEY.getBytes());
        for (File text : new File(args[0]).listFiles()) {
            String name = text.getName().replaceFirst("\\.xml$", ".enc");
            Files.write(new File(out, name).toPath(), cipher.encrypt(Files.readAllBytes(text.toPath())));
        }
    }
}
