<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html"/>
	<xsl:template match="/abstracts">
		<html><body>
			<xsl:for-each select="abstract">
				<h2><xsl:value-of select="@id"/>. <xsl:value-of select="title"/></h2>
				<p><xsl:value-of select="text"/></p>
			</xsl:for-each>
		</body></html>
	</xsl:template>
</xsl:stylesheet>
