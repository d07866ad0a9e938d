/*
 * Persists a single int, savedValue, as the attribute wni in the file set up in the static block.
 * load streams that file through XmlReader with this object as handler, so handleEvent copies a
 * wni attribute into savedValue. store writes the value back through writeBody. When load and
 * store run is left to subclasses.
 */
package app.plant.setup;

import android.content.Context;

import app.util.storage.Kind;
import app.util2.Item;
import app.util2.XmlReader;
import app.util2.XmlSerializer;

import java.io.IOException;

public abstract class SettingsStore implements XmlReader.XmlNodeHandler, XmlSerializer.BodyWriter {


    private static final Item settingsFile;

    static {
        settingsFile = new Item();
        settingsFile.set(Kind.stInternalSd, "general", "appSettings.xml.gz");
    }


    /**
     * Keeps its previous value, initially 0, when the file has no wni attribute or load is never
     * called.
     */
    protected int savedValue = 0;


    protected final void load(Context context) {

        XmlReader.XmlReaderBuilder builder = new XmlReader.XmlReaderBuilder();
        builder.fromResource(context, settingsFile, true);
        builder.parseInto(this);

    }


    @Override
    public final void writeBody(XmlSerializer xmlWriter) throws IOException {

        xmlWriter.attributeInt("wni", savedValue, false);

    }

    @Override
    public final boolean handleEvent(XmlReader xmlReader, int elementCode) {

        // Returning true claims the wni attribute; false is returned for every other event.
        if (xmlReader.isAtAttribute(elementCode) && xmlReader.equalsName("wni")) {
            savedValue = xmlReader.getAttributes().getInt();
            return true;
        }
        return false;

    }


    protected final void store(Context context) {

        new XmlSerializer().writeResource(context, settingsFile, true, this);

    }


}
