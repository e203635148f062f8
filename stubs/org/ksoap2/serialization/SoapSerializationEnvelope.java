// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope (ksoap2-android
// 3.6.x is not served): writes the SOAP 1.1 envelope around bodyOut and reads the response body
// into bodyIn as nested SoapObjects (elements with children, or with no content) and
// SoapPrimitives (elements with text).
package org.ksoap2.serialization;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class SoapSerializationEnvelope {

    public static final int VER11 = 110;
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** The request: a SoapObject named as the operation, in the service namespace. */
    public Object bodyOut;
    /** The first element of the response body, e.g. GetPassengersResponse. */
    public Object bodyIn;

    /** Only SOAP 1.1 (VER11) is written. */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The request document; the operation's children share its (default) namespace. */
    public String toXml() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body><")
                .append(request.getName()).append(" xmlns=\"").append(escape(request.getNamespace())).append("\">");
        writeProperties(sb, request);
        sb.append("</").append(request.getName()).append("></soap:Body></soap:Envelope>");
        return sb.toString();
    }

    private static void writeProperties(StringBuilder sb, SoapObject so) {
        for (int i = 0; i < so.getPropertyCount(); i++) {
            Object value = so.getProperty(i);
            sb.append('<').append(so.getPropertyName(i)).append('>');
            if (value instanceof SoapObject) {
                writeProperties(sb, (SoapObject) value);
            } else if (value != null) {
                sb.append(escape(value.toString()));
            }
            sb.append("</").append(so.getPropertyName(i)).append('>');
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Reads a response document from a namespace-aware parser. A SOAP fault is thrown as an
     * IOException with the fault's content.
     */
    public void parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG && ENV.equals(parser.getNamespace())
                    && "Body".equals(parser.getName())) {
                parser.nextTag();
                boolean fault = ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName());
                bodyIn = read(parser, parser.getName());
                if (fault) {
                    throw new IOException("SOAP fault: " + bodyIn);
                }
                return;
            }
        }
        throw new XmlPullParserException("no SOAP body in the response");
    }

    /**
     * Reads the element the parser stands on, up to its end tag. Child elements become
     * properties of a SoapObject named typeName; an element with text only becomes a
     * SoapPrimitive; an element with no content an empty SoapObject ("anyType{}").
     */
    private static Object read(XmlPullParser parser, String typeName) throws XmlPullParserException, IOException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        SoapObject so = new SoapObject(namespace, typeName);
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String childName = parser.getName();
                so.addProperty(childName, read(parser, "anyType"));
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        if (so.getPropertyCount() == 0 && text.length() > 0) {
            return new SoapPrimitive(namespace, name, text.toString());
        }
        return so;
    }
}
