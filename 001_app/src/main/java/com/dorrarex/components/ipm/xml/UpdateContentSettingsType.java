/*
 * Maps UpdateContentSettingsType of the message XML through JAXB field access, in the element
 * order Id, DestinationContentId, ReplaceContentMetaFileUri, ReplaceContentFile. The three strings
 * are plain properties that stay null when their element is absent. The replacement files are
 * reached only through a getter that creates their list lazily.
 */
package com.dorrarex.components.ipm.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/** An update of other content: which content it changes and the files it replaces. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdateContentSettingsType", propOrder = {"id", "destinationContentId", "replaceContentMetaFileUri", "replaceContentFile"})
public class UpdateContentSettingsType {
    @XmlElement(name = "Id")
    protected String id;
    @XmlElement(name = "DestinationContentId")
    protected String destinationContentId;
    @XmlElement(name = "ReplaceContentMetaFileUri")
    protected String replaceContentMetaFileUri;
    @XmlElement(name = "ReplaceContentFile")
    protected List<ContentFileType> replaceContentFile;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getDestinationContentId() {
        return destinationContentId;
    }

    public void setDestinationContentId(String value) {
        this.destinationContentId = value;
    }

    public String getReplaceContentMetaFileUri() {
        return replaceContentMetaFileUri;
    }

    public void setReplaceContentMetaFileUri(String value) {
        this.replaceContentMetaFileUri = value;
    }

    // Never returns null: the first call stores an empty list, and later calls return the same
    // live list. Since there is no setter, callers add replacement files to that list directly.
    public List<ContentFileType> getReplaceContentFile() {
        if (replaceContentFile == null)
            replaceContentFile = new ArrayList<ContentFileType>();
        return replaceContentFile;
    }
}
