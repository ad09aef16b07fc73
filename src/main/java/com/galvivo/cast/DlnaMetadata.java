package com.galvivo.cast;

import org.fourthline.cling.support.model.Res;
import org.fourthline.cling.support.model.item.Item;

/**
 * Makes the DIDL-Lite text that SetAVTransportURI sends along with the URL, so the TV knows the
 * media's title and kind.
 */
public class DlnaMetadata {

    private static final String DIDL_HEAD = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
            + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
            + " xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">";

    public static String createMetadata(Item item) {
        StringBuilder builder = new StringBuilder(DIDL_HEAD);
        builder.append("<item id=\"").append(escape(item.getId()))
                .append("\" parentID=\"").append(escape(item.getParentID()))
                .append("\" restricted=\"1\">");
        builder.append("<dc:title>").append(escape(item.getTitle())).append("</dc:title>");
        builder.append("<dc:creator>").append(escape(item.getCreator())).append("</dc:creator>");
        builder.append("<upnp:class>").append(escape(item.getUpnpClass())).append("</upnp:class>");
        for (Res res : item.getResources()) {
            builder.append("<res protocolInfo=\"http-get:*:").append(escape(String.valueOf(res.getMimeType())))
                    .append(":*\" size=\"").append(res.getSize()).append("\">")
                    .append(escape(res.getValue())).append("</res>");
        }
        builder.append("</item></DIDL-Lite>");
        return builder.toString();
    }

    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
