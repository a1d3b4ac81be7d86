/*
 * Binds a pair of file URIs, source then destination, for one file of a content update; both are
 * plain strings with no parsing or checks here.
 */
package com.dorrarex.components.ipm.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/** A file an update of content puts in place of another. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContentFileType", propOrder = {"sourceFileUri", "destinationFileUri"})
public class ContentFileType {
    // Kept as text, so whether it is absolute or relative is not checked at binding time; an
    // absent element leaves it null.
    @XmlElement(name = "SourceFileUri")
    protected String sourceFileUri;
    // Independent of the source field; either can be null without the other.
    @XmlElement(name = "DestinationFileUri")
    protected String destinationFileUri;

    public String getSourceFileUri() {
        return sourceFileUri;
    }

    public void setSourceFileUri(String value) {
        this.sourceFileUri = value;
    }

    public String getDestinationFileUri() {
        return destinationFileUri;
    }

    public void setDestinationFileUri(String value) {
        this.destinationFileUri = value;
    }
}
