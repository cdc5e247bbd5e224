package com.obvolor.sketch;

/**
    A SketchException is thrown if there is an error when dispatching
     SketchCommand objects to a peer.

    The problem can be wrong port number or wrong hostname. In general,
    the peer cannot be trusted when such exceptions have been thrown.
*/
class SketchException extends Exception
{
    /**
     * The peer whose send failed, so the caller can drop it.
     */
    private SketchPeer _errorPeer;

    SketchException(SketchPeer errorPeer){
        _errorPeer = errorPeer;
    }

    /**
        @return always true
    */
    boolean isPeerInvalid()
    {
        // Every SketchException marks its peer invalid.
        return true;
    }

    SketchPeer getErrorPeer()
    {
        return _errorPeer;
    }
}
